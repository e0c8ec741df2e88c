/*
 * Drives the search tab end to end: each test first posts the routes and folders it needs through
 * call with an account's token, then signs in, opens the tab and acts on the real views. Loading
 * and navigation finish asynchronously, so every step polls with waitUntil or waitForDestination
 * before it reads or clicks. openSearchTab must follow signIn, and searchArea must follow
 * openSearchTab, because each waits for views that only the step before brings up. Results are
 * checked in the views, in the map camera, or, for the folder, by asking the server again.
 */
package com.welrebex.android.ui.main.search

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.resources.R
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.google.gson.JsonParser
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.dialog.RouteAddToListDialog
import com.welrebex.android.ui.main.route.RouteFragment
import com.welrebex.android.ui.main.search.dialog.SearchFiltersDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import kotlin.math.abs

/** The search tab, reached from home by the bottom navigation, against the stand-in. */
class SearchTest : AppTest() {

    /** The public routes of the area the map shows, as cards, after "search this area"; a card opens its route. */
    @Test
    fun theRoutesOfTheShownAreaAreFound() {
        // Routes are posted before signIn, so the server already holds them when the search tab
        // first queries.
        val author = newAccount(firstname = "Ann")
        call("POST", "routes", """{"name":"Lakeside loop","is_private":false,"activity":{"id":1},"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", author.accessToken)
        // A route of another area, which the search of this one leaves out.
        call("POST", "routes", """{"name":"Desert track","is_private":false,"activity":{"id":1},"shape":{"shape_encoded":"_c`|@_c`|@_pR_pR"}}""", author.accessToken)
        signIn()
        openSearchTab()
        searchArea(-122.0, 40.5, 5.0)
        // A lambda, so every poll looks the list up again; it can be null until the search screen
        // lays it out, hence the safe calls.
        val cards = { activity.findViewById<RecyclerView>(R.id.recyclerViewHorizontal) }
        val names = {
            (0 until (cards()?.childCount ?: 0)).mapNotNull { cards()!!.getChildAt(it).findViewById<TextView>(R.id.txtName)?.text?.toString() }
        }
        waitUntil("the route's card") { "Lakeside loop" in names() }
        // Exact equality: Desert track, posted the same way, must not appear among the cards.
        assertEquals(listOf("Lakeside loop"), names())
        cards()!!.getChildAt(0).performClick()
        waitForDestination("routeFragment")
    }

    /** A place searched by name from the header, picked among the stand-in's places: the routes that start there, the map on them. */
    @Test
    fun aPlaceSearchedByNameMovesTheMapThere() {
        val author = newAccount(firstname = "Ann")
        call("POST", "routes", """{"name":"Annecy hills","is_private":false,"activity":{"id":1},"shape":{"shape_encoded":"_zcwGogld@ozDowH_|B_|B"}}""", author.accessToken)
        signIn()
        openSearchTab()
        // The header field gets its click listener only once the screen is set up, so an earlier
        // click could do nothing.
        waitUntil("the search field") { activity.findViewById<View>(R.id.appBarInputText)?.hasOnClickListeners() == true }
        activity.findViewById<View>(R.id.appBarInputText).performClick()
        waitForDestination("searchDialog")
        // Reaching the destination alone does not prove the dialog's view exists, so it also waits
        // for a shown DialogFragment with a view.
        waitUntil("the place search") { shown().any { it is DialogFragment && it.view != null } }
        val dialog = shown().first { it is DialogFragment }.requireView()
        dialog.findViewById<EditText>(R.id.searchEditText).run {
            setText("Annecy")
            // Sends the keyboard's search action, as pressing search would, which starts the place
            // search for Annecy.
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        val places = { dialog.findViewById<RecyclerView>(R.id.recyclerView) }
        waitUntil("the places found") { (places().childCount) > 0 }
        assertEquals("Annecy", places().getChildAt(0).findViewById<TextView>(android.R.id.text1).text.toString())
        places().getChildAt(0).performClick()
        waitForDestination("searchFragment")
        val map = activity.findViewById<MapView>(R.id.mapView).getMapboxMap()
        // The test waits until the camera centre's latitude is within 0.1° of 45.92, then checks
        // the longitude once against 6.16 with the same tolerance.
        waitUntil("the map on the route found") { abs(map.cameraState.center.latitude() - 45.92) < 0.1 }
        assertTrue(abs(map.cameraState.center.longitude() - 6.16) < 0.1)
    }

    /** The search's filters ("tested by its author" here) shown with the count they find, then applied: the cards refresh. */
    @Test
    fun theFiltersAppliedRefreshTheResults() {
        val author = newAccount(firstname = "Ann")
        call("POST", "routes", """{"name":"Lakeside loop","is_private":false,"activity":{"id":1},"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", author.accessToken)
        // Same shape as the first route but marked as tested by its user, so the tested filter
        // keeps only this one.
        call("POST", "routes", """{"name":"Tested ridge","is_private":false,"is_tested_by_user":true,"activity":{"id":1},"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", author.accessToken)
        signIn()
        openSearchTab()
        searchArea(-122.0, 40.5, 5.0)
        val cards = { activity.findViewById<RecyclerView>(R.id.recyclerViewHorizontal) }
        val names = {
            (cards()?.adapter as ConcatAdapter?)?.adapters?.filterIsInstance<RouteAdapter>()?.firstOrNull()?.snapshot()?.items
                ?.mapNotNull { (it as? RouteAdapter.Item.RouteItem)?.route?.name }?.sorted()
        }
        // containsAll rather than equality, so other public routes in the area may be present
        // before filtering.
        waitUntil("both cards") { names()?.containsAll(listOf("Lakeside loop", "Tested ridge")) == true }
        // Triggers the filter item through the search header's toolbar menu, as a tap on it would.
        activity.findViewById<View>(R.id.headerSearch).findViewById<Toolbar>(R.id.toolbar).menu.performIdentifierAction(R.id.action_filter, 0)
        waitForDestination("searchFiltersDialog")
        waitUntil("the filters") { shown().any { it is SearchFiltersDialog && it.view != null } }
        val dialog = shown().first { it is SearchFiltersDialog }.requireView()
        val filters = dialog.findViewById<RecyclerView>(R.id.recyclerView)
        val tested = activity.getString(R.string.testedByAuthor)
        // Rows bind asynchronously, so it waits until some row's checkedText shows the
        // testedByAuthor string, then clicks that row's button to check it.
        waitUntil("the tested filter") { (0 until filters.childCount).any { filters.getChildAt(it).findViewById<TextView>(R.id.checkedText)?.text == tested } }
        (0 until filters.childCount).map { filters.getChildAt(it).findViewById<CompoundButton>(R.id.checkedText) }.first { it?.text == tested }.performClick()
        val fab = dialog.findViewById<TextView>(R.id.doneButton)
        // The done button shows the count the chosen filters would find; one of the two routes is
        // tested, so it must read exactly Show 1 route before it is pressed.
        waitUntil("the count found") { fab.text == "Show 1 route" }
        fab.performClick()
        waitForDestination("searchFragment")
        waitUntil("the tested route alone") { names() == listOf("Tested ridge") }
    }

    /** A found route opened from its card and saved into one of the user's folders, on the stand-in. */
    @Test
    fun aFoundRouteIsSavedToAFolder() {
        val author = newAccount(firstname = "Ann")
        val created = call("POST", "routes", """{"name":"Harbour walk","is_private":false,"activity":{"id":1},"shape":{"shape_encoded":"~_dyD~_dyDowHowH"}}""", author.accessToken)
        // Keeps the new route's id from data.route_id in the response, to look for it in the
        // user's folders at the end.
        val routeId = JsonParser.parseString(created).asJsonObject["data"].asJsonObject["route_id"].asLong
        val user = newAccount()
        call("POST", "folders", """{"name":"Weekend"}""", user.accessToken)
        signIn(user)
        // Marks the route screen's onboarding as seen before that screen opens, as openSearchTab
        // does for the search tab.
        app.sharedPreferencesHelper.routeOnBoardingSeen.set(true)
        openSearchTab()
        searchArea(-30.5, -30.5, 7.0)
        val cards = { activity.findViewById<RecyclerView>(R.id.recyclerViewHorizontal) }
        waitUntil("the route's card") { (cards()?.childCount ?: 0) > 0 && cards()!!.getChildAt(0).findViewById<TextView>(R.id.txtName)?.text == "Harbour walk" }
        cards()!!.getChildAt(0).performClick()
        waitForDestination("routeFragment")
        // Looked up afresh on each call through the shown RouteFragment's header, since the
        // fragment and its menu appear only after navigation.
        val toolbar = { shown().firstOrNull { it is RouteFragment }?.view?.findViewById<View>(R.id.headerLayout)?.findViewById<Toolbar>(R.id.toolbar) }
        waitUntil("the route's menu") { toolbar()?.menu?.findItem(R.id.action_folders) != null }
        toolbar()!!.menu.performIdentifierAction(R.id.action_folders, 0)
        waitForDestination("routeAddToListDialog")
        val folders = { shown().firstOrNull { it is RouteAddToListDialog }?.view?.findViewById<RecyclerView>(R.id.recyclerView) }
        waitUntil("the user's folder") { (folders()?.childCount ?: 0) > 0 }
        // Clicks the first folder row, expected to be the Weekend folder posted above.
        folders()!!.getChildAt(0).performClick()
        // Checks the save on the server: it polls the user's folders until one lists routeId among
        // its route_ids; a folder without route_ids counts as not holding it.
        waitUntil("the route in the folder") {
            JsonParser.parseString(call("GET", "users/me/folders", null, user.accessToken)).asJsonObject["data"].asJsonArray
                .any { it.asJsonObject["route_ids"]?.asJsonArray?.any { id -> id.asLong == routeId } == true }
        }
    }

    /** The search tab from home's bottom navigation, its onboarding seen. */
    private fun openSearchTab() {
        app.sharedPreferencesHelper.searchOnBoardingSeen.set(true)
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.nav_graph_search) != null }
        activity.findViewById<View>(R.id.nav_graph_search).performClick()
        waitForDestination("searchFragment")
    }

    /** "Search this area" with the map on the given place. */
    private fun searchArea(longitude: Double, latitude: Double, zoom: Double) {
        // Waits until the search-this-area button is wired, then sets the camera, and only then
        // clicks, so the search runs on the given centre and zoom.
        waitUntil("the search screen") { activity.findViewById<View>(R.id.searchAreaButton)?.hasOnClickListeners() == true }
        activity.findViewById<MapView>(R.id.mapView).getMapboxMap()
            .setCamera(CameraOptions.Builder().center(Point.fromLngLat(longitude, latitude)).zoom(zoom).build())
        activity.findViewById<View>(R.id.searchAreaButton).performClick()
    }
}
