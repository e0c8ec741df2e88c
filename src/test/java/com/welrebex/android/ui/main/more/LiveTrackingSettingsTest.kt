/*
 * Opens the live-tracking settings screen as a signed-in user, taps its button to start and then
 * stop a tracking, and checks the view model, the button label and the backend's record. The
 * screen() and button() helpers look the fragment up again on every call.
 */
package com.welrebex.android.ui.main.more

import android.widget.Button
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import app.AppTest
import app.resources.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The live-tracking settings' button starts a tracking on the stand-in, then stops it; its label follows. */
class LiveTrackingSettingsTest : AppTest() {
    /**
     * single() throws unless exactly one MoreSettingsLiveTrackingFragment is among the nav host's
     * children.
     */
    private fun screen() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
        .childFragmentManager.fragments.filterIsInstance<MoreSettingsLiveTrackingFragment>().single()

    private fun button() = screen().requireView().findViewById<Button>(R.id.trackingButton)

    @Test
    fun startsAndStopsATracking() {
        signIn()
        waitForDestination("home")
        navController.navigate(R.id.moreSettingsLiveTrackingFragment, bundleOf("allowed" to true))
        waitForDestination("moreSettingsLiveTrackingFragment")
        // screen() throws until the fragment is attached, so runCatching turns that into false and
        // the wait keeps polling.
        waitUntil("the screen") { runCatching { screen().isResumed }.getOrDefault(false) }
        assertEquals("Start live tracking", button().text.toString())
        assertEquals("Live tracking", screen().fragmentBinding.widgetHeader.title.text.toString())
        val viewModel = ViewModelProvider(screen())[MoreSettingsLiveTrackingViewModel::class.java]

        button().performClick()
        waitUntil("tracking started") { viewModel.tracking != null }
        assertTrue(viewModel.tracking!!.url, viewModel.tracking!!.url.contains("/live/"))
        waitUntil("the stop label") { button().text.toString() == "Stop live tracking" }

        // The hash is read before stopping, because tracking becomes null once the tracking stops.
        val hash = viewModel.tracking!!.hash
        button().performClick()
        waitUntil("tracking stopped") { viewModel.tracking == null }
        waitUntil("the start label") { button().text.toString() == "Start live tracking" }
        assertTrue(call("GET", "live/$hash", null, null).contains("\"status\":\"cancel\""))
    }
}
