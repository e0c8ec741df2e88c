package com.welrebex.android.ui.main.route

import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.resources.R
import com.welrebex.android.ui.main.routes.RoutesFragment
import org.junit.Assert.assertEquals
import org.junit.Test

/** Route details, reached as the user does: the routes tab, then a tap on a route of the list. */
class RouteDetailsTest : AppTest() {

    private fun <T> shown(type: Class<T>): T? = shown().filterIsInstance(type).firstOrNull()

    /** Signs in with one route of the account on the stand-in and opens it from the routes tab. */
    private fun openRoute(name: String): RouteFragment {
        val account = newAccount()
        call("POST", "routes", """{"name":"$name","activity":{"id":1},"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", account.accessToken)
        signIn(account)
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.routes_flow) != null }
        activity.findViewById<View>(R.id.routes_flow).performClick()
        val list = { shown(RoutesFragment::class.java)?.let { tab -> tab.childFragmentManager.findFragmentByTag("f${tab.binding.viewPager.currentItem}")?.view?.findViewById<RecyclerView>(R.id.recyclerView) } }
        waitUntil("the route in the list") { list()?.findViewHolderForAdapterPosition(0) != null }
        list()!!.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitForDestination("routeFragment")
        waitUntil("the details screen") { shown(RouteFragment::class.java)?.isResumed == true }
        // The tabs are made once the route is loaded from the stand-in.
        waitUntil("the route loaded") { shown(RouteFragment::class.java)!!.binding.tabLayout.tabCount == 3 }
        return shown(RouteFragment::class.java)!!
    }

    /** E1: the route's details, loaded from the stand-in: its name, overview with its data, and tabs. */
    @Test
    fun aRouteOfTheListOpensItsDetails() {
        val details = openRoute("Along the river")
        val overview = details.childFragmentManager.fragments.filterIsInstance<RouteDetailsFragment>().single()
        waitUntil("the overview filled") { overview.view?.findViewById<View>(R.id.containerLoaded)?.visibility == View.VISIBLE }
        assertEquals("Along the river", details.binding.headerLayout.title)
        assertEquals("Comments (0) ", details.binding.tabLayout.getTabAt(2)!!.text.toString())
    }
}
