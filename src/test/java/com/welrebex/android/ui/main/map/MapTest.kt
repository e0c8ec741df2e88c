package com.welrebex.android.ui.main.map

import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import app.AppTest
import app.recording.MapRecordingViewModel
import app.resources.R
import java.time.Duration
import org.robolectric.Shadows.shadowOf

/** Base of the map's job tests: home signed in, fixes handed on as the platform does, the shown dialog. */
abstract class MapTest : AppTest() {
    /** The dialog of the current destination, once its view is there. */
    protected fun shownDialog(): androidx.fragment.app.DialogFragment {
        val dialogs = { shown().filterIsInstance<androidx.fragment.app.DialogFragment>().filter { it.view != null } }
        waitUntil("the dialog") { dialogs().isNotEmpty() }
        return dialogs().last()
    }

    protected fun views(view: android.view.View): List<android.view.View> =
        listOf(view) + ((view as? android.view.ViewGroup)?.let { group -> (0 until group.childCount).flatMap { views(group.getChildAt(it)) } } ?: emptyList())

    /**
     * Hands on fixes as the platform does (GPS locations, and NMEA GGA sentences that give the
     * altitude) until the trace holds [count] of them (or [tries] were handed on), each at the [place] of its number, with a speed unless told; the sources subscribe on background threads.
     */
    protected fun recordFixes(viewModel: MapRecordingViewModel, count: Int, tries: Int = 100, hasSpeed: Boolean = true, place: (Int) -> Pair<Double, Double> = { 45.0 + it * 0.0005 to 6.0 }) {
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        var i = 0
        while (viewModel.recordingTraces.sumOf { it.locations.size } < count && i++ < tries) {
            locations.simulateNmeaMessage("\$GPGGA,002153.000,3342.6618,N,11751.3858,W,1,10,1.2,27.0,M,-34.2,M,,0000*5E", System.currentTimeMillis())
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                place(i).let { (lat, lng) -> latitude = lat; longitude = lng }; accuracy = 5f; altitude = 1000.0; if (hasSpeed) speed = 1f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            idle(); Thread.sleep(80)
        }
    }

    /** Records [fixes] fixes, pauses and taps Finish: the save dialog. */
    protected fun recordAndFinish(map: MapFragment, viewModel: MapRecordingViewModel, fixes: Int): androidx.fragment.app.DialogFragment {
        map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).performClick()
        idle()
        recordFixes(viewModel, fixes)
        map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).performLongClick()
        idle()
        map.requireView().findViewById<android.view.View>(R.id.recordingFinishButton).performClick()
        waitForDestination("saveRecordingDialog")
        return shownDialog()
    }

    protected lateinit var account: Account

    /** Signs in on the app's screens and waits for home's map. */
    protected fun launchHome(): MapFragment {
        account = signIn()
        waitForDestination("home")
        waitUntil("the home map") { currentFragment().let { it is MapFragment && it.isResumed } }
        return currentFragment() as MapFragment
    }

    protected fun currentFragment() = activity.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
        ?.childFragmentManager?.primaryNavigationFragment

    protected fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
}
