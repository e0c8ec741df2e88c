package com.welrebex.android.ui.main.route

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import app.AppTest
import app.route.ui.CreateRouteViewModel
import app.resources.R
import com.welrebex.android.ui.main.createroute.CreateRouteFragment
import com.welrebex.android.ui.main.routes.RoutesFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.annotation.GraphicsMode

/**
 * Route details, reached as the user does: the routes tab, then a tap on a route of the list.
 * Leaving the screen draws it for its exit transition; the elevation profile shrinks its labels
 * until their measured text fits, which needs real text measures (native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RouteDetailsTest : AppTest() {

    private fun <T> shown(type: Class<T>): T? = shown().filterIsInstance(type).firstOrNull()

    /** Signs in with one route of the account on the stand-in and opens it from the routes tab. */
    private fun openRoute(name: String, account: Account = newAccount()): RouteFragment {
        app.sharedPreferencesHelper.routeOnBoardingSeen.set(true)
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

    /** Taps the toolbar's "more" and, in the action list it opens, the row titled [title]. */
    private fun pickMoreAction(details: RouteFragment, title: String) {
        details.binding.headerLayout.binding.toolbar.menu.performIdentifierAction(R.id.action_more, 0)
        waitForDestination("routeExportShareDialog")
        val row = {
            val list = shown().firstOrNull { it is DialogFragment }?.view?.findViewById<RecyclerView>(R.id.recyclerView)
            // The list scrolls on until the row shows.
            (0 until (list?.childCount ?: 0)).map { list!!.getChildAt(it) as TextView }.firstOrNull { it.text.startsWith(title) }
                .also { if (it == null) list?.scrollBy(0, list.height / 2) }
        }
        waitUntil("the action $title") { row() != null }
        row()!!.performClick()
        // The screen handles the choice on its next frame (doOnPreDraw), which Robolectric draws only when asked.
        waitForDestination("routeFragment")
        details.requireView().viewTreeObserver.dispatchOnPreDraw()
    }

    /** Taps the positive button of the confirmation shown. */
    private fun confirm() {
        waitForDestination("alertDialog")
        val alert = { shown().firstOrNull { it is DialogFragment && it.dialog?.isShowing == true } as DialogFragment? }
        waitUntil("the confirmation shown") { alert() != null }
        (alert()!!.dialog as androidx.appcompat.app.AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /** E5: delete, confirmed, deletes the route on the stand-in and goes back to the list. */
    @Test
    fun deleteConfirmedDeletesTheRoute() {
        val account = newAccount()
        val details = openRoute("To delete", account)
        pickMoreAction(details, "Delete")
        confirm()
        waitForDestination("routesFragment")
        assertTrue(call("GET", "users/me/routes", null, account.accessToken).let { !it.contains("To delete") })
    }

    /** E4: "download a copy" opens the planner with a copy of the route to start from. */
    @Test
    fun downloadACopyOpensThePlannerWithTheRoute() {
        val details = openRoute("To copy")
        pickMoreAction(details, "Download a copy")
        waitForDestination("createRouteFragment")
        val planner = { shown().filterIsInstance<CreateRouteFragment>().firstOrNull()?.takeIf { it.isResumed } }
        waitUntil("the planner") { planner() != null }
        val copy = ViewModelProvider(planner()!!)[CreateRouteViewModel::class.java].savedRoutes.value!!.single()
        assertEquals("To copy", copy.name)
        assertEquals(null, copy.id)
        assertEquals("_p~iF~ps|U_ulLnnqC_mqNvxq`@", copy.shape!!.shapeEncoded)
    }
}
