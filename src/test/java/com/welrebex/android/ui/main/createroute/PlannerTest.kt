package com.welrebex.android.ui.main.createroute

import android.view.View
import androidx.fragment.app.Fragment
import androidx.preference.PreferenceManager
import app.AppTest
import app.resources.R
import com.welrebex.android.data.model.RouteShapeMode
import com.welrebex.android.ui.main.routes.RoutesFragment
import com.welrebex.android.ui.main.routes.dialog.CreateRouteDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The route planner, reached from my routes' create button, against the stand-in. */
class PlannerTest : AppTest() {

    private fun shown(): List<Fragment> =
        activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.fragments

    private inline fun <reified T : Fragment> screen(): T? = shown().filterIsInstance<T>().firstOrNull()?.takeIf { it.view != null }

    /** Signs in, opens my routes, the create button's chooser and its "draw on the map". */
    private fun openPlannerFromRoutes() {
        signIn()
        waitUntil("the bottom navigation") { activity.findViewById<View>(R.id.routes_flow) != null }
        activity.findViewById<View>(R.id.routes_flow).performClick()
        waitUntil("the create button") { screen<RoutesFragment>()?.binding?.extendedFab?.hasOnClickListeners() == true }
        screen<RoutesFragment>()!!.binding.extendedFab.performClick()
        waitUntil("the chooser") { screen<CreateRouteDialog>() != null }
        screen<CreateRouteDialog>()!!.requireView().findViewById<View>(R.id.negativeButtonId).performClick()
        // The tab navigates on its view's next pre-draw, which a device's next frame brings
        waitUntil("the chooser closed") { screen<CreateRouteDialog>() == null }
        screen<RoutesFragment>()!!.requireView().viewTreeObserver.dispatchOnPreDraw()
    }

    /** F1: on first use the planner's onboarding comes first; the chosen mode is kept, then the planner opens. */
    @Test
    fun firstUseShowsTheOnboardingThenThePlanner() {
        openPlannerFromRoutes()
        waitForDestination("createRouteOnBoardingFragment")
        waitUntil("the onboarding") { screen<CreateRouteOnBoardingFragment>() != null }
        screen<CreateRouteOnBoardingFragment>()!!.requireView().findViewById<View>(R.id.negativeButton).performClick()
        waitForDestination("createRouteFragment")
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        assertTrue(preferences.getBoolean("SharedPreferencesHelper:createRouteOnBoardingSeen", false))
        assertEquals(RouteShapeMode.GRAVEL.ordinal, preferences.getInt("SharedPreferencesHelper:settingsCreateRouteMode", -1))
        waitUntil("the planner") { screen<CreateRouteFragment>() != null }
    }
}
