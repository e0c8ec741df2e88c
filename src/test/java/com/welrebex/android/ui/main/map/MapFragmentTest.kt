package com.welrebex.android.ui.main.map

import android.Manifest
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import app.AppTest
import app.recording.MapRecordingViewModel
import app.resources.R
import com.welrebex.android.data.service.RecordingService
import java.time.Duration
import net.samystudio.rxlocationmanager.RxLocationManagerInitializer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The home map (C1) and a recording (C3, C4) from the app's start, signed in on the backend stand-in. */
class MapFragmentTest : AppTest() {
    @Before
    fun handOnTheApp() {
        // androidx.startup runs its initializers once per JVM (a static AppInitializer): this test's app is handed on again.
        RxLocationManagerInitializer().create(app)
    }

    @Test
    fun homeMapShowsAfterSignIn() {
        val map = launchHome()
        assertEquals(R.id.home, navController.currentDestination?.id)
        assertTrue(map.requireView().findViewById<com.mapbox.maps.MapView>(R.id.mapView).getMapboxMap().getStyle() != null)
        assertTrue(map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).isShown)
    }

    @Test
    fun recordsPausesAndResumes() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = launchHome()
        val viewModel = ViewModelProvider(map)[MapRecordingViewModel::class.java]

        map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).performClick()
        idle()
        assertTrue(viewModel.isTrackingEnabled())
        assertTrue(shadowOf(app).allStartedServices.any { it.component?.className == RecordingService::class.java.name })
        recordFixes(viewModel, 1)
        assertTrue(viewModel.recordingTraces.single().locations.isNotEmpty())
        assertTrue(map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).performLongClick())
        idle()
        assertTrue(viewModel.isPaused())
        map.requireView().findViewById<android.view.View>(R.id.recordingResumeButton).performClick()
        idle()
        assertFalse(viewModel.isPaused())
    }

    @Test
    fun finishedRecordingIsSavedToTheAccount() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = launchHome()
        val viewModel = ViewModelProvider(map)[MapRecordingViewModel::class.java]
        val dialog = recordAndFinish(map, viewModel, 3)
        dialog.requireView().findViewById<android.view.View>(R.id.saveButton).performClick()
        waitForDestination("successConfirmationDialog")
        assertTrue(call("GET", "users/me/historics", null, account.accessToken).contains("Activity of"))
        assertFalse(viewModel.isTrackingEnabled())
    }

    /** A recording without a fix is empty: its dialog offers only to quit, which stops it unsaved. */
    @Test
    fun emptyRecordingIsQuitWithoutSaving() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = launchHome()
        val viewModel = ViewModelProvider(map)[MapRecordingViewModel::class.java]
        val dialog = recordAndFinish(map, viewModel, 0)
        assertFalse(dialog.requireView().findViewById<android.view.View>(R.id.saveButton).isShown)
        dialog.requireView().findViewById<android.view.View>(R.id.quitButton).performClick()
        waitForDestination("home")
        assertFalse(viewModel.isTrackingEnabled())
        assertFalse(call("GET", "users/me/historics", null, account.accessToken).contains("Activity of"))
    }

    /** Records [fixes] fixes, pauses and taps Finish: the save dialog. */
    private fun recordAndFinish(map: MapFragment, viewModel: MapRecordingViewModel, fixes: Int): androidx.fragment.app.DialogFragment {
        map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).performClick()
        idle()
        recordFixes(viewModel, fixes)
        map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).performLongClick()
        idle()
        map.requireView().findViewById<android.view.View>(R.id.recordingFinishButton).performClick()
        waitForDestination("saveRecordingDialog")
        return shownDialog()
    }

    /** C8: the map's SOS button opens the SOS dialog, whose call button dials the emergency number. */
    @Test
    fun sosCallsTheEmergencyNumber() {
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE)
        val map = launchHome()
        map.requireView().findViewById<android.view.View>(R.id.sosButton).performClick()
        waitForDestination("sosDialog")
        shownDialog().requireView().findViewById<android.view.View>(R.id.primaryButton).performClick()
        idle()
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(android.content.Intent.ACTION_CALL, call.action)
        assertEquals("tel:112", call.dataString)
    }

    @Test
    fun layersSheetAddsAnOverlay() {
        val map = launchHome()
        map.requireView().findViewById<android.view.View>(R.id.tileProviderButton).performClick()
        waitForDestination("mapLayersDialog")
        val sheet = shownDialog()
        // The overlays row comes last: the user scrolls to it; its check marks are inside its nested list.
        sheet.requireView().findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.providers).scrollToPosition(2)
        var overlayCheck: android.view.View? = null
        waitUntil("the overlay rows") {
            overlayCheck = views(sheet.requireView()).firstOrNull { it.id == R.id.check && (it.parent.parent as? android.view.View)?.id == R.id.list }
            overlayCheck != null
        }
        overlayCheck!!.performClick()
        idle()
        assertEquals(setOf("2"), app.sharedPreferencesHelper.currentTileProviderLayerOverlayIds.get())
    }

    /** The dialog of the current destination, once its view is there. */
    private fun shownDialog(): androidx.fragment.app.DialogFragment {
        val dialogs = { shown().filterIsInstance<androidx.fragment.app.DialogFragment>().filter { it.view != null } }
        waitUntil("the dialog") { dialogs().isNotEmpty() }
        return dialogs().last()
    }

    private fun views(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Hands on fixes as the platform does (GPS locations, and NMEA GGA sentences that give the
     * altitude) until the trace holds [count] of them; the sources subscribe on background threads.
     */
    private fun recordFixes(viewModel: MapRecordingViewModel, count: Int) {
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        var i = 0
        while (viewModel.recordingTraces.sumOf { it.locations.size } < count && i++ < 100) {
            locations.simulateNmeaMessage("\$GPGGA,002153.000,3342.6618,N,11751.3858,W,1,10,1.2,27.0,M,-34.2,M,,0000*5E", System.currentTimeMillis())
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 45.0 + i * 0.0005; longitude = 6.0; accuracy = 5f; altitude = 1000.0; speed = 1f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            idle(); Thread.sleep(80)
        }
    }

    private lateinit var account: Account

    /** Signs in on the app's screens and waits for home's map. */
    private fun launchHome(): MapFragment {
        account = signIn()
        waitForDestination("home")
        waitUntil("the home map") { currentFragment().let { it is MapFragment && it.isResumed } }
        return currentFragment() as MapFragment
    }

    private fun currentFragment() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        ?.childFragmentManager?.primaryNavigationFragment

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}
