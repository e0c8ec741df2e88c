package com.welrebex.android.ui.main.map

import android.Manifest
import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.main.MainViewModel
import app.recording.MapRecordingViewModel
import app.resources.R
import backend.BackendStandIn
import com.google.gson.JsonParser
import com.welrebex.android.data.service.RecordingService
import com.welrebex.android.ui.main.MainActivity
import host.HostRunner
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import net.samystudio.rxlocationmanager.RxLocationManagerInitializer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The home map (C1) and a recording (C3, C4) from the app's start, signed in on the backend stand-in. */
@RunWith(HostRunner::class)
class MapFragmentTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun signIn() {
        // Background failures are printed, not handed to Crashlytics' handler, which ends the JVM (Firebase
        // Sessions finds no service messenger under Robolectric and fails on its own threads).
        Thread.setDefaultUncaughtExceptionHandler { thread, error -> System.err.println("Uncaught in " + thread.name); error.printStackTrace() }
        // androidx.startup runs its initializers once per JVM (a static AppInitializer): this test's app is handed on again.
        RxLocationManagerInitializer().create(app)
        val backend = BackendStandIn.shared()
        // An account made on the stand-in, with its terms accepted, and its token stored as the app stores it.
        val token = JsonParser.parseString(
            call(backend, "POST", "users", null, """{"email":"map${java.util.UUID.randomUUID()}@example.com","password":"password1","firstname":"Map"}""")
        ).asJsonObject["data"].asJsonObject
        call(backend, "POST", "users/me/accept-terms", token["access_token"].asString, "{}")
        PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putString("SharedPreferencesHelper:serverName", "Local stand-in")
            .putString("SharedPreferencesHelper:token", token.toString())
            .putLong("SharedPreferencesHelper:tokenDate", System.currentTimeMillis())
            .putBoolean("SharedPreferencesHelper:initialOnBoardingSeen", true)
            .putBoolean("SharedPreferencesHelper:mapOnBoardingSeen", true)
            .commit()
    }

    @After
    fun finish() {
        controller.pause().stop().destroy()
    }

    @Test
    fun homeMapShowsAfterSignIn() {
        val map = launchHome()
        assertEquals(R.id.home, Navigation.findNavController(controller.get(), R.id.nav_host_fragment).currentDestination?.id)
        assertTrue(map.requireView().findViewById<com.mapbox.maps.MapView>(R.id.mapView).getMapboxMap().getStyle() != null)
        assertTrue(map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).isShown)
    }

    @Test
    fun recordsPausesAndResumes() {
        shadowOf(app as android.app.Application).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val map = launchHome()
        val viewModel = ViewModelProvider(map)[MapRecordingViewModel::class.java]

        map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).performClick()
        idle()
        assertTrue(viewModel.isTrackingEnabled())
        assertTrue(shadowOf(app as android.app.Application).allStartedServices.any { it.component?.className == RecordingService::class.java.name })
        // The fixes the platform hands on: GPS locations, and NMEA GGA sentences that give the altitude.
        val locations = shadowOf(app.getSystemService(LocationManager::class.java))
        // The sources subscribe on background threads: fixes go on until the trace has some, for ten seconds at most.
        var i = 0
        while (viewModel.recordingTraces.all { it.locations.isEmpty() } && i++ < 100) {
            locations.simulateNmeaMessage("\$GPGGA,002153.000,3342.6618,N,11751.3858,W,1,10,1.2,27.0,M,-34.2,M,,0000*5E", System.currentTimeMillis())
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
                latitude = 45.0 + i * 0.0005; longitude = 6.0; accuracy = 5f; altitude = 1000.0; speed = 1f
                time = System.currentTimeMillis(); elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
            })
            idle(); Thread.sleep(80)
        }
        assertTrue(viewModel.recordingTraces.single().locations.isNotEmpty())
        assertTrue(map.requireView().findViewById<android.view.View>(R.id.recordPauseButton).performLongClick())
        idle()
        assertTrue(viewModel.isPaused())
        map.requireView().findViewById<android.view.View>(R.id.recordingResumeButton).performClick()
        idle()
        assertFalse(viewModel.isPaused())
    }

    /** Starts MainActivity as the launcher does and runs it until the user's data has had time to arrive. */
    private fun launchHome(): MapFragment {
        controller = Robolectric.buildActivity(MainActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)).create()
        // The sync MainActivity runs on start, run first so the stored session's user is known when it looks.
        val main = ViewModelProvider(controller.get())[MainViewModel::class.java]
        main.refreshSync()
        repeat(30) { idle(); Thread.sleep(100) }
        controller.start().postCreate(null).resume().visible()
        repeat(30) { idle() }
        return controller.get().supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment as MapFragment
    }

    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    private fun call(backend: BackendStandIn, method: String, path: String, token: String?, body: String): String {
        val connection = URL(backend.url() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        connection.outputStream.use { it.write(body.toByteArray()) }
        return connection.inputStream.bufferedReader().readText()
    }
}
