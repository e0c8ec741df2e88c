package com.welrebex.android.ui.main.search

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.resources.R
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import org.junit.Assert.assertEquals
import org.junit.Test

/** The search tab, reached from home by the bottom navigation, against the stand-in. */
class SearchTest : AppTest() {

    /** G1: the public routes of the area the map shows, as cards, after "search this area"; a card opens its route. */
    @Test
    fun theRoutesOfTheShownAreaAreFound() {
        val author = newAccount(firstname = "Ann")
        call("POST", "routes", """{"name":"Lakeside loop","is_private":false,"activity":{"id":1},"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", author.accessToken)
        signIn()
        app.sharedPreferencesHelper.searchOnBoardingSeen.set(true)
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.nav_graph_search) != null }
        activity.findViewById<View>(R.id.nav_graph_search).performClick()
        waitForDestination("searchFragment")
        waitUntil("the search screen") { activity.findViewById<View>(R.id.searchAreaButton)?.hasOnClickListeners() == true }
        activity.findViewById<MapView>(R.id.mapView).getMapboxMap()
            .setCamera(CameraOptions.Builder().center(Point.fromLngLat(-122.0, 40.5)).zoom(5.0).build())
        activity.findViewById<View>(R.id.searchAreaButton).performClick()
        val cards = { activity.findViewById<RecyclerView>(R.id.recyclerViewHorizontal) }
        val names = {
            (0 until (cards()?.childCount ?: 0)).mapNotNull { cards()!!.getChildAt(it).findViewById<TextView>(R.id.txtName)?.text?.toString() }
        }
        waitUntil("the route's card") { "Lakeside loop" in names() }
        assertEquals(listOf("Lakeside loop"), names())
        cards()!!.getChildAt(0).performClick()
        waitForDestination("routeFragment")
    }
}
