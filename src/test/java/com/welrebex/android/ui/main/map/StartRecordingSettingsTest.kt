package com.welrebex.android.ui.main.map

import android.Manifest
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.PowerManager
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.ViewModelProvider
import app.recording.MapRecordingViewModel
import app.resources.R
import com.welrebex.android.ui.main.recording.StartRecordingSettingsFragment
import com.welrebex.android.ui.main.route.RouteFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Test
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/**
 * Starting a recording from route details: Follow, with the location granted, opens the start-recording settings on
 * the map, whose Start records along the route. Leaving route details draws its elevation profile
 * (native graphics).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartRecordingSettingsTest : MapTest() {
    /** Frames follow each vsync request again (the setting is static). */
    @After
    fun framesOnRequest() = ShadowChoreographer.setPaused(false)

    /** A GGA sentence as the platform hands it on (horizontal dilution [hdop]). */
    private fun gga(hdop: Double) {
        shadowOf(app.getSystemService(android.location.LocationManager::class.java))
            .simulateNmeaMessage("\$GPGGA,002153.000,3342.6618,N,11751.3858,W,1,10,$hdop,27.0,M,-34.2,M,,0000*5E", System.currentTimeMillis())
        idle()
    }

    /** Signs in, opens the account's route from the routes tab and taps Follow on its overview. */
    private fun tapFollow(locationGranted: Boolean = true) {
        if (locationGranted) shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        openRoute("Ridge")
        val overview = { shown().filterIsInstance<RouteFragment>().firstOrNull()?.childFragmentManager?.findFragmentByTag("f0")?.view }
        waitUntil("the overview filled") { overview()?.findViewById<View>(R.id.followRouteButton)?.hasOnClickListeners() == true }
        // The settings pulse their GPS dot until a fix comes: from here frames follow the clock, not each vsync request.
        ShadowChoreographer.setPaused(true)
        overview()!!.findViewById<View>(R.id.followRouteButton).performClick()
    }

    /** Follow with the location granted: the start-recording settings. */
    private fun followRoute(): StartRecordingSettingsFragment {
        tapFollow()
        waitForDestination("startRecordingSettingsFragment")
        waitUntil("the settings") { currentFragment().let { it is StartRecordingSettingsFragment && it.isResumed } }
        return currentFragment() as StartRecordingSettingsFragment
    }

    /** Start with a good GPS fix records along the followed route and goes back to the map. */
    @Test
    fun followThenStartRecordsAlongTheRoute() {
        val settings = followRoute()
        assertEquals("Ridge", app.sharedPreferencesHelper.followingRoute?.name)
        gga(1.2)
        settings.requireView().findViewById<View>(R.id.startButton).performClick()
        waitForDestination("home")
        waitUntil("the home map") { currentFragment().let { it is MapFragment && it.isResumed } }
        val viewModel = ViewModelProvider(currentFragment()!!)[MapRecordingViewModel::class.java]
        recordFixes(viewModel, 2)
        assertTrue(viewModel.recordingTraces.sumOf { it.locations.size } >= 2)
    }

    /** The alert shown over the settings; its [which] button is tapped. */
    private fun tapAlert(which: Int) {
        val alert = { shown().firstOrNull { it is DialogFragment && it.dialog?.isShowing == true } as DialogFragment? }
        waitUntil("the alert") { alert() != null }
        (alert()!!.dialog as androidx.appcompat.app.AlertDialog).getButton(which).performClick()
        idle()
    }

    /**
     * The live-tracking row, then the checks before a start: with the battery saver on, Start offers its settings instead;
     * without a GPS fix it warns of the low accuracy, and "start anyway" records.
     */
    @Test
    fun startChecksTheBatterySaverThenTheAccuracy() {
        val power = shadowOf(app.getSystemService(PowerManager::class.java))
        val settings = followRoute().requireView()
        // Live tracking from here: the live-tracking row opens the live-tracking settings (locked to this recording).
        settings.findViewById<View>(R.id.liveTrackingButton).performClick()
        waitForDestination("moreSettingsLiveTrackingFragment")
        activity.onBackPressedDispatcher.onBackPressed()
        waitForDestination("startRecordingSettingsFragment")
        val start = settings.findViewById<View>(R.id.startButton)
        power.setIsPowerSaveMode(true)
        start.performClick()
        tapAlert(DialogInterface.BUTTON_POSITIVE)
        assertEquals("android.settings.BATTERY_SAVER_SETTINGS", shadowOf(app).nextStartedActivity.action)
        power.setIsPowerSaveMode(false)
        start.performClick()
        tapAlert(DialogInterface.BUTTON_NEGATIVE)
        // The screen goes back to the map on its next draw.
        waitUntil("the map") { settings.viewTreeObserver.dispatchOnPreDraw(); destination() == "home" }
        waitUntil("the recording") { (currentFragment() as? MapFragment)?.let { ViewModelProvider(it)[MapRecordingViewModel::class.java].recordingTraces.isNotEmpty() } == true }
    }

    /** Follow with the location refused for good: the map offers the system settings, not the start-recording settings. */
    @Test
    fun followWithTheLocationRefusedStaysOnTheMap() {
        tapFollow(locationGranted = false)
        waitForDestination("home")
        waitUntil("the location asked") { shadowOf(activity).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.ACCESS_FINE_LOCATION) == true }
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        runFor(2)
        assertEquals("informationDialog", destination())
    }
}
