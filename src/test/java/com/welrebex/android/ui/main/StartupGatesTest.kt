package com.welrebex.android.ui.main

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.AppTest
import app.loadstate.AsyncState
import app.main.MainViewModel
import app.resources.R
import backend.BackendStandIn
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A6 (and A5's store button): where the app goes after the start sync, by the account's state (MainActivity.checkStartupRoute). */
class StartupGatesTest : AppTest() {
    @After
    fun supportedVersion() {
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

    @Test
    fun onboardingNotSeenOpensTheRouteSearchOnboarding() {
        signIn(onboardingSeen = false)
        waitForDestination("onBoardingStartDestinationFragment")
    }

    @Test
    fun anAppTooOldOpensOutOfDateWhenItComesBack() {
        signIn()
        val sync = ViewModelProvider(activity)[MainViewModel::class.java].syncState
        waitUntil("the start sync's end") { destination() == "home" && sync.value != AsyncState.Started }
        BackendStandIn.minimumVersionAndroid = "99.0.0"
        app.sharedPreferencesHelper.configDate.set(0L)
        controller.pause().stop().restart().resume()
        waitForDestination("outOfDateFragment")
        // A5: its button opens the app's store listing.
        waitUntil("the button") { activity.findViewById<View>(R.id.actionButton) != null }
        activity.findViewById<View>(R.id.actionButton).performClick()
        assertEquals("market://details?id=${app.packageName}", shadowOf(activity).nextStartedActivity.dataString)
    }
}
