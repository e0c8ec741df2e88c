package com.welrebex.android.ui.main

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.lifecycle.ViewModelProvider
import app.AppTest
import app.loadstate.AsyncState
import app.main.MainViewModel
import app.resources.R
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Where the app goes after the start sync, by the account's state (MainActivity.checkStartupRoute), and the out-of-date screen's store button. */
class StartupGatesTest : AppTest() {
    @After
    fun supportedVersion() {
        // minimumVersionAndroid is set through the class, so it outlives a test. Putting it back
        // keeps later tests off the out-of-date screen.
        BackendStandIn.minimumVersionAndroid = "2.0.0"
    }

    @Test
    fun noUserOpensTheAuthentication() {
        launch()
        waitForDestination("onBoardingFragment")
    }

    @Test
    fun aDeletedAccountOpensTheRestoration() {
        val account = newAccount()
        // Deleted on the backend before sign-in, so the sync meets a deleted user.
        call("DELETE", "users/me", null, account.accessToken)
        signIn(account)
        waitForDestination("accountRestorationFragment")
    }

    @Test
    fun termsNotAcceptedOpenTheTerms() {
        signIn(newAccount(acceptTerms = false))
        waitForDestination("termsFragment")
    }

    @Test
    fun noFirstNameOpensTheProfileUpdate() {
        signIn(newAccount(firstname = null, social = true))
        waitForDestination("updateProfileDialog")
    }

    /** Onboarding not seen opens the route-search onboarding; the activities chosen and the place around the user open the search there. */
    @Test
    fun onboardingNotSeenOpensTheRouteSearchOnboarding() {
        signIn(onboardingSeen = false)
        waitForDestination("onBoardingStartDestinationFragment")
        tap(R.id.thirdButton)
        waitForDestination("onBoardingSearchActivitiesFragment")
        val list = { screen()?.findViewById<RecyclerView>(R.id.list) }
        waitUntil("the activities") { (list()?.childCount ?: 0) > 0 }
        // One activity picked, so the search later carries exactly one activity id.
        list()!!.getChildAt(0).performClick()
        tap(R.id.listButton)
        waitForDestination("onBoardingSearchLocationFragment")
        // Permission and a GPS fix at 45.9, 6.1 are set before mainButton is tapped. The search's
        // north-west latitude must then fall within 0.1 of 45.9, between 45.8 and 46.0.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        shadowOf(app.getSystemService(LocationManager::class.java)).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 45.9; longitude = 6.1 })
        tap(R.id.mainButton)
        // The search opens (its own first-use tips may follow on top of it).
        waitUntil("the search") { runCatching { navController.getBackStackEntry(R.id.searchFragment) }.isSuccess }
        val search = navController.getBackStackEntry(R.id.searchFragment).arguments!!
        assertEquals(1, search.getLongArray("searchActivities")!!.size)
        assertEquals(45.9, search.getString("searchNorthWestLat")!!.toDouble(), 0.1)
        assertTrue(app.sharedPreferencesHelper.initialOnBoardingSeen.get())
    }

    /** "choose a place" instead opens the search with its place search (geocoded on the stand-in) on top. */
    @Test
    fun choosingAPlaceOpensThePlaceSearch() {
        signIn(onboardingSeen = false)
        // No wait for the start screen is needed, as tap waits for its button itself.
        tap(R.id.thirdButton)
        waitForDestination("onBoardingSearchActivitiesFragment")
        // Here no activity is picked before going on.
        tap(R.id.listButton)
        waitForDestination("onBoardingSearchLocationFragment")
        tap(R.id.secondaryButton)
        waitUntil("the place search") { runCatching { navController.getBackStackEntry(R.id.searchDialog) }.isSuccess }
        assertTrue(app.sharedPreferencesHelper.initialOnBoardingSeen.get())
    }

    /** The current destination's view, once it is there. */
    private fun screen(): View? = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment?.view

    /**
     * Waits until the current destination's view holds the id, since destinations arrive
     * asynchronously, then clicks that view.
     */
    private fun tap(id: Int) {
        waitUntil("the button to tap") { screen()?.findViewById<View>(id) != null }
        screen()!!.findViewById<View>(id).performClick()
    }

    @Test
    fun anAppTooOldOpensOutOfDateWhenItComesBack() {
        signIn()
        val sync = ViewModelProvider(activity)[MainViewModel::class.java].syncState
        // The test waits until the first sync has left Started, so the version change below cannot
        // race it.
        waitUntil("the start sync's end") { destination() == "home" && sync.value != AsyncState.Started }
        BackendStandIn.minimumVersionAndroid = "99.0.0"
        // configDate 0 with the raised minimum version is what leads to the out-of-date screen on
        // return.
        app.sharedPreferencesHelper.configDate.set(0L)
        // The activity goes to the background and comes back, as a returning user would.
        controller.pause().stop().restart().resume()
        waitForDestination("outOfDateFragment")
        // The out-of-date screen's button opens the app's store listing.
        waitUntil("the button") { activity.findViewById<View>(R.id.actionButton) != null }
        activity.findViewById<View>(R.id.actionButton).performClick()
        assertEquals("market://details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    }
}
