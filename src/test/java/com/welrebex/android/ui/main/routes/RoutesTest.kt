package com.welrebex.android.ui.main.routes

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.AppTest
import app.resources.R
import com.welrebex.android.ui.main.routes.dialog.CreateRouteDialog
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The routes tab, reached from home by the bottom navigation, against the stand-in. */
class RoutesTest : AppTest() {

    /** Starts the app, signs in and opens the routes tab as the user does: its bottom navigation item. */
    private fun openRoutesTab(account: Account = newAccount()) {
        signIn(account)
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.routes_flow) != null }
        activity.findViewById<View>(R.id.routes_flow).performClick()
        waitUntil("the routes tab") { routesFragment()?.isResumed == true && routesFragment()!!.binding.tabLayout.tabCount > 0 }
    }

    private fun routesFragment(): RoutesFragment? = shown().filterIsInstance<RoutesFragment>().firstOrNull()

    /** The list of the category page the pager shows. */
    private fun list(): RecyclerView? = routesFragment()!!.childFragmentManager
        .findFragmentByTag("f${routesFragment()!!.binding.viewPager.currentItem}")?.view?.findViewById(R.id.recyclerView)

    /** D1: my routes, paged from the stand-in. */
    @Test
    fun myRoutesAreListed() {
        val account = newAccount()
        call("POST", "routes", """{"name":"Along the river","activity":{"id":1},"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", account.accessToken)
        openRoutesTab(account)
        waitUntil("the route in the list") { list()?.findViewHolderForAdapterPosition(0) != null }
        assertEquals("Along the river", list()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.txtName).text.toString())
    }

    /** D5, D6: the create button's chooser, then the system picker for a GPX file. */
    @Test
    fun theCreateChooserOpensTheFilePicker() {
        openRoutesTab()
        waitUntil("the create button's action") { list() != null && routesFragment()!!.binding.extendedFab.hasOnClickListeners() }
        routesFragment()!!.binding.extendedFab.performClick()
        waitUntil("the chooser") { shown().filterIsInstance<CreateRouteDialog>().firstOrNull()?.view != null }
        shown().filterIsInstance<CreateRouteDialog>().single().requireView().findViewById<View>(R.id.positiveButtonId).performClick()
        waitForDestination("routesFragment")
        waitUntil("the picker") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        assertEquals(Intent.ACTION_GET_CONTENT, shadowOf(activity).nextStartedActivityForResult.intent.action)
    }
}
