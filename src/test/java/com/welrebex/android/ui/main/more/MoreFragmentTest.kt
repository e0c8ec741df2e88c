package com.welrebex.android.ui.main.more

import android.content.Context
import android.os.Looper
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.navigation.Navigation
import androidx.preference.Preference
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import app.main.MainViewModel
import app.resources.R
import backend.BackendStandIn
import com.google.gson.JsonParser
import com.welrebex.android.ui.main.MainActivity
import host.HostRunner
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The More tab (J1) and the information screen its entry opens (J12), signed in on the backend stand-in. */
@RunWith(HostRunner::class)
class MoreFragmentTest {
    private val app: Context = ApplicationProvider.getApplicationContext()
    private lateinit var controller: ActivityController<MainActivity>

    @Before
    fun signIn() {
        val backend = BackendStandIn.shared()
        val connection = URL(backend.url() + "users").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use {
            it.write("""{"email":"more${System.nanoTime()}@example.com","password":"password1","firstname":"More"}""".toByteArray())
        }
        val token = JsonParser.parseString(connection.inputStream.bufferedReader().readText()).asJsonObject["data"].asJsonObject
        val terms = URL(backend.url() + "users/me/accept-terms").openConnection() as HttpURLConnection
        terms.requestMethod = "POST"
        terms.doOutput = true
        terms.setRequestProperty("Authorization", "Bearer " + token["access_token"].asString)
        terms.outputStream.use { it.write("{}".toByteArray()) }
        terms.inputStream.close()
        // The session as the app stores it after a log-in, on the stand-in's server entry.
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

    private fun destination(): String? = runCatching {
        Navigation.findNavController(controller.get(), R.id.nav_host_fragment).currentDestination
            ?.let { app.resources.getResourceEntryName(it.id) }
    }.getOrNull()

    private fun waitFor(name: String) {
        val end = System.currentTimeMillis() + 20_000
        while (destination() != name || runCatching { currentFragment().isResumed }.getOrNull() != true) {
            check(System.currentTimeMillis() < end) { "not at $name but at ${destination()}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }

    private fun currentFragment(): Fragment = controller.get().supportFragmentManager
        .findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /** The screen of type F once the navigation host shows it. */
    private inline fun <reified F : Fragment> shown(): F {
        val end = System.currentTimeMillis() + 20_000
        while (currentFragment() !is F) {
            check(System.currentTimeMillis() < end) { "not shown: ${F::class.java.simpleName}" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
        return currentFragment() as F
    }

    private fun openMore(): MoreFragment {
        controller = Robolectric.buildActivity(MainActivity::class.java,
            app.packageManager.getLaunchIntentForPackage(app.packageName)).create()
        // The sync MainActivity runs on start, run first so the stored session's user is known when it looks.
        ViewModelProvider(controller.get())[MainViewModel::class.java].refreshSync()
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(100) }
        controller.start().postCreate(null).resume().visible()
        waitFor("home")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The bottom navigation's More tab.
        Navigation.findNavController(controller.get(), R.id.nav_host_fragment).navigate(R.id.settings_fragment)
        waitFor("moreFragment")
        return shown()
    }

    @Test
    fun hubListsTheAccountAndSettingsEntries() {
        val more = openMore()
        assertNotNull(more.findPreference<Preference>("profile"))
        // The extra features are for testers: hidden unless the debug setting is on.
        assertEquals(false, more.findPreference<Preference>("extra_features")?.isVisible)
    }

    @Test
    fun infoOpensFromTheHub() {
        val more = openMore()
        more.onPreferenceStartFragment(more, more.findPreference("info")!!)
        waitFor("moreInfoFragment")
        val info = shown<MoreInfoFragment>()
        assertNotNull(info.findPreference<Preference>("terms"))
        assertNotNull(info.findPreference<Preference>("support"))
    }
}
