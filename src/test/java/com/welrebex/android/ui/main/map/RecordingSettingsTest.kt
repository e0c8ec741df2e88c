package com.welrebex.android.ui.main.map

import android.Manifest
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import app.recording.MapRecordingViewModel
import app.resources.R
import com.welrebex.android.data.ResultAsyncState
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.layers.getLayer
import com.welrebex.android.data.model.Route
import com.welrebex.android.ui.common.preference.ColorPickerPreference
import com.welrebex.android.ui.main.map.dialog.LiveTrackingDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import tracking.LiveTrackingViewModel

/** The map and recording settings while recording and live tracking from them. */
class RecordingSettingsTest : MapTest() {
    /** The settings button while recording, then the SOS button off and the screen kept on. */
    @Test
    fun settingsWhileRecordingChangeTheMap() {
        val map = recordOnHome()
        val viewModel = ViewModelProvider(map)[MapRecordingViewModel::class.java]
        recordFixes(viewModel, 2)
        val sos = map.requireView().findViewById<View>(R.id.sosButton)
        assertTrue(sos.isVisible())
        val settings = openSettings(map)
        assertTrue(settings.findPreference<androidx.preference.Preference>("live_tracking") != null)
        assertFalse(settings.findPreference<androidx.preference.Preference>("followed_route")!!.isVisible)
        settings.findPreference<TwoStatePreference>("SharedPreferencesHelper:settingsDisplaySos")!!.performClick()
        settings.findPreference<TwoStatePreference>("SharedPreferencesHelper:settingsDisplayKeepScreenOn")!!.performClick()
        idle()
        assertFalse(sos.isVisible())
        assertTrue(activity.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // The trace's colour, as its picker stores it: the recorded trace is drawn in it.
        settings.findPreference<ColorPickerPreference>("SharedPreferencesHelper:settingsDisplayTraceColorString")!!.setValues(setOf("${Color.GREEN}"))
        val trace = { map.requireView().findViewById<MapView>(R.id.mapView).getMapboxMap().getStyle()
            ?.getLayer("routeId${viewModel.locationSources.single().id}LayerLineId") }
        waitUntil("the trace in its colour") { trace()?.properties?.get("line-color") == Color.GREEN }
    }

    /** Following a route without recording: the settings offer the route's rows and no live tracking. */
    @Test
    fun settingsWhileFollowingARouteOfferItsRows() {
        app.sharedPreferencesHelper.followingRoute = Route(id = 7, name = "Ridge")
        val settings = openSettings(launchHome())
        assertEquals(null, settings.findPreference<androidx.preference.Preference>("live_tracking"))
        assertTrue(settings.findPreference<androidx.preference.Preference>("followed_route")!!.isVisible)
    }

    /**
     * Live tracking from the recording's settings: the link is created on the stand-in, the
     * recorded points and the pause reach it, and the link is shared.
     */
    @Test
    fun liveTrackingSharesTheRecording() {
        val map = recordOnHome()
        val sheet = openLiveTracking(map)
        val viewModel = ViewModelProvider(sheet.requireParentFragment())[LiveTrackingViewModel::class.java]
        val sharing = sheet.findPreference<TwoStatePreference>("share_position")!!
        sharing.performClick()
        waitUntil("the live link") { viewModel.currentTracking() != null }
        val hash = viewModel.currentTracking()!!.hash
        recordFixes(ViewModelProvider(map)[MapRecordingViewModel::class.java], 2)
        waitUntil("the points on the stand-in") { call("GET", "live/$hash", null, null).contains("\"points\":[[") }

        idle()
        sheet.listView.measure(0, 0); sheet.listView.layout(0, 0, 1000, 2000)
        sheet.listView.findViewById<View>(R.id.URL_BUTTON).performClick()
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        assertTrue(share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!.contains("live/$hash"))

        ViewModelProvider(map)[MapRecordingViewModel::class.java].pauseRecording()
        waitUntil("the pause on the stand-in") { call("GET", "live/$hash", null, null).contains("\"status\":\"pause\"") }
    }

    /** A status that could not reach the stand-in (no connection at the pause) does not end the tracking: the points recorded after it reach the stand-in. */
    @Test
    fun liveTrackingGoesOnAfterAFailedPost() {
        val map = recordOnHome()
        val sheet = openLiveTracking(map)
        val viewModel = ViewModelProvider(sheet.requireParentFragment())[LiveTrackingViewModel::class.java]
        sheet.findPreference<TwoStatePreference>("share_position")!!.performClick()
        waitUntil("the live link") { viewModel.currentTracking() != null }
        val hash = viewModel.currentTracking()!!.hash
        val recording = ViewModelProvider(map)[MapRecordingViewModel::class.java]
        withoutConnection {
            recording.pauseRecording()
            runFor(2)
        }
        assertFalse(call("GET", "live/$hash", null, null).contains("\"status\":\"pause\""))
        recording.resumeRecording()
        recordFixes(recording, 2)
        waitUntil("the points on the stand-in") { call("GET", "live/$hash", null, null).contains("\"points\":[[") }
    }

    /** How a tracking ends: the switch off cancels it, the recording's end stops it; either way the link goes. */
    @Test
    fun liveTrackingEndsWithTheSwitchOrTheRecording() {
        val map = recordOnHome()
        val sheet = openLiveTracking(map)
        val viewModel = ViewModelProvider(sheet.requireParentFragment())[LiveTrackingViewModel::class.java]
        val sharing = sheet.findPreference<TwoStatePreference>("share_position")!!
        sharing.performClick()
        waitUntil("the live link shown") { viewModel.trackingState.value is ResultAsyncState.Completed }
        val cancelled = viewModel.currentTracking()!!.hash
        sharing.performClick()
        waitUntil("the cancel on the stand-in") { call("GET", "live/$cancelled", null, null).contains("\"status\":\"cancel\"") }
        waitUntil("the tracking cleared") { viewModel.currentTracking() == null }

        sharing.performClick()
        waitUntil("a new live link") { viewModel.currentTracking().let { it != null && it.hash != cancelled } }
        val stopped = viewModel.currentTracking()!!.hash
        ViewModelProvider(map)[MapRecordingViewModel::class.java].stopRecording()
        waitUntil("the stop on the stand-in") { call("GET", "live/$stopped", null, null).contains("\"status\":\"stop\"") }
        waitUntil("the tracking cleared") { viewModel.currentTracking() == null }
    }

    /** The settings' live-tracking row: the sheet's list. */
    private fun openLiveTracking(map: MapFragment): PreferenceFragmentCompat {
        openSettings(map).findPreference<androidx.preference.Preference>("live_tracking")!!.performClick()
        waitForDestination("liveTrackingDialog")
        waitUntil("the live-tracking sheet") { shown().any { it is LiveTrackingDialog && it.view != null } }
        val dialog = shown().filterIsInstance<LiveTrackingDialog>().single()
        return dialog.childFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
    }

    private fun View.isVisible() = visibility == View.VISIBLE

    /** Signed in on home, with a recording started from the record button. */
    private fun recordOnHome(): MapFragment {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = launchHome()
        map.requireView().findViewById<View>(R.id.recordPauseButton).performClick()
        idle()
        return map
    }

    /** The settings button: the map settings sheet's list. */
    private fun openSettings(map: MapFragment): PreferenceFragmentCompat {
        map.requireView().findViewById<View>(R.id.settingsButton).performClick()
        waitForDestination("mapSettingsDialog")
        return shownDialog().childFragmentManager.fragments.filterIsInstance<PreferenceFragmentCompat>().single()
    }
}
