/*
 * Starts MainActivity under Robolectric with a stored session whose access token the backend
 * refuses, and checks what the start's sync does about it. Each test writes the server name, token
 * JSON, token date and onboarding flag straight into the default shared preferences under the
 * SharedPreferencesHelper keys. It then builds the activity and pumps the main looper in short
 * steps against a wall-clock deadline, because the sync's network calls finish off the main
 * thread. The call helper talks HTTP to the shared backend directly, to register an account and to
 * check tokens without going through the app.
 */
package com.welrebex.android.data.repository

import android.content.Context
import android.content.Intent
import android.os.Looper
import androidx.navigation.Navigation
import androidx.preference.PreferenceManager
import androidx.test.core.app.ApplicationProvider
import backend.BackendStandIn
import com.welrebex.android.R
import com.google.gson.JsonParser
import com.welrebex.android.ui.main.MainActivity
import host.HostRunner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

/** The start's sync with a stored session whose access token the backend no longer accepts. */
@RunWith(HostRunner::class)
class TokenRefreshTest {

    /**
     * Sends one JSON request to BackendStandIn.shared()'s url plus path and returns the status
     * with the body. Below 400 the body is read from inputStream, from 400 up from errorStream,
     * and a null stream gives an empty string. For example, a refused refresh returns 401 with
     * whatever error body the backend wrote.
     */
    private fun call(method: String, path: String, body: String? = null, token: String? = null): Pair<Int, String> {
        val connection = URL(BackendStandIn.shared().url() + path).openConnection() as HttpURLConnection
        connection.requestMethod = method
        connection.setRequestProperty("Content-Type", "application/json")
        token?.let { connection.setRequestProperty("Authorization", "Bearer $it") }
        // doOutput must be set before the body is written for the connection to send it; a call
        // with no body opens no output stream, as a GET needs.
        body?.let { connection.doOutput = true; connection.outputStream.write(it.toByteArray()) }
        val stream = if (connection.responseCode < 400) connection.inputStream else connection.errorStream
        return connection.responseCode to (stream?.bufferedReader()?.readText() ?: "")
    }

    /** The backend refuses the refresh token too: the user is signed out and the welcome screen shows. */
    @Test
    fun aRefusedRefreshTokenEndsTheSession() {
        val app = ApplicationProvider.getApplicationContext<Context>()
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        // commit writes synchronously, so the whole session is stored before MainActivity is built
        // on the next line.
        preferences.edit()
            .putString("SharedPreferencesHelper:serverName", "Local stand-in")
            .putString("SharedPreferencesHelper:token",
                """{"access_token":"revoked","refresh_token":"revoked","expires_in":3600}""")
            .putLong("SharedPreferencesHelper:tokenDate", System.currentTimeMillis())
            .putBoolean("SharedPreferencesHelper:initialOnBoardingSeen", true)
            .commit()

        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        // There is no early exit: the loop always runs the full 8 seconds, idling the main looper
        // 100 ms at a time and sleeping 20 ms so background threads can post their results.
        val end = System.currentTimeMillis() + 8_000
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        val destination = Navigation.findNavController(activity, R.id.nav_host_fragment).currentDestination
        // The navigation graph's current destination, by resource entry name, shows where the app
        // ended up once the refused session was dropped.
        assertEquals("onBoardingFragment", activity.resources.getResourceEntryName(destination!!.id))
    }

    @Test
    fun a401OnTheUserRefreshesTheTokenOnceAndTheSyncGoesOn() {
        // nanoTime makes the address unique on each run, so registering on the shared backend
        // never meets an existing account.
        val email = "token-${System.nanoTime()}@example.org"
        val (_, registered) = call("POST", "users", """{"email":"$email","password":"password1","firstname":"Ann"}""")
        // The registration body nests the issued access_token and refresh_token under "data".
        val issued = JsonParser.parseString(registered).asJsonObject["data"].asJsonObject
        val refreshToken = issued["refresh_token"].asString
        // The account accepts the terms with the freshly issued access token; the stored session
        // below then keeps only this registration's refresh token, next to a refused access token.
        call("POST", "users/me/accept-terms", token = issued["access_token"].asString)
        val app = ApplicationProvider.getApplicationContext<Context>()
        val preferences = PreferenceManager.getDefaultSharedPreferences(app)
        preferences.edit()
            .putString("SharedPreferencesHelper:serverName", "Local stand-in")
            .putString("SharedPreferencesHelper:token",
                """{"access_token":"revoked","refresh_token":"$refreshToken","expires_in":3600}""")
            .putLong("SharedPreferencesHelper:tokenDate", System.currentTimeMillis())
            .putBoolean("SharedPreferencesHelper:initialOnBoardingSeen", true)
            .commit()

        Robolectric.buildActivity(MainActivity::class.java, Intent(app, MainActivity::class.java)).setup()
        val looper = shadowOf(Looper.getMainLooper())
        var stored = ""
        val end = System.currentTimeMillis() + 15_000
        while (System.currentTimeMillis() < end) {
            looper.idleFor(Duration.ofMillis(100))
            stored = preferences.getString("SharedPreferencesHelper:token", "")!!
            // The loop ends once the stored token JSON no longer contains "revoked", that is once
            // the app has saved a refreshed session. If 15 seconds pass first, stored still holds
            // the old JSON and the assertions below fail.
            if (stored.isNotEmpty() && !stored.contains("revoked")) break
            Thread.sleep(20)
        }

        val token = JsonParser.parseString(stored).asJsonObject
        // Refreshing issues a new refresh token, so the stored one must differ from the one
        // registration handed out.
        assertNotEquals(refreshToken, token["refresh_token"].asString)
        // The refreshed access token must itself be accepted: users/me answers 200 with the
        // registered account's email.
        val (code, me) = call("GET", "users/me", token = token["access_token"].asString)
        assertEquals(200, code)
        assertEquals(email, JsonParser.parseString(me).asJsonObject["data"].asJsonObject["email"].asString)
        // The refresh token was spent once: the old one is refused now.
        assertEquals(401, call("POST", "refresh_token", token = refreshToken).first)
    }
}
