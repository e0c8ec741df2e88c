package com.welrebex.android.ui.main

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import app.AppTest
import app.resources.R
import com.welrebex.android.ui.main.authentication.AuthenticationFragment
import com.welrebex.android.ui.main.route.RouteFragmentArgs
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/** Links that open the app, and the screens it reports to analytics. */
class DeepLinksTest : AppTest() {
    /** A route link, opened from another app, shows that route's details. */
    @Test
    fun aRouteLinkOpensTheRoute() {
        val account = signIn()
        val reply = call("POST", "routes", """{"name":"By the lake","activity":{"id":1},"shape":{"shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@"}}""", account.accessToken)
        val id = reply.substringAfter("\"route_id\":").substringBefore('}').toLong()
        controller.pause().stop().destroy()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.trailmaps.example/r/$id")))
        // The details screen opens (its own first-use tips may follow on top of it).
        waitUntil("the route's details") { runCatching { navController.getBackStackEntry(R.id.routeFragment) }.isSuccess }
        assertEquals(id, RouteFragmentArgs.fromBundle(navController.getBackStackEntry(R.id.routeFragment).arguments!!).routeId)
    }

    /** An author's search link, opened from another app, shows the search filtered by that author. */
    @Test
    fun aSearchLinkOpensTheAuthorsRoutes() {
        signIn()
        controller.pause().stop().destroy()
        launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://www.trailmaps.example/s/alex")))
        waitUntil("the search") { runCatching { navController.getBackStackEntry(R.id.searchFragment) }.isSuccess }
        assertEquals("alex", navController.getBackStackEntry(R.id.searchFragment).arguments!!.getString("searchAuthor"))
    }

    /** Back from a partner application's OAuth page, its return link connects that application to the account. */
    @Test
    fun anOAuthReturnLinkConnectsTheApplication() {
        val account = signIn()
        val authorize = Request.Builder().url(backend.url() + "oauth/authorize?application_id=1").build()
        val redirect = OkHttpClient.Builder().followRedirects(false).build().newCall(authorize).execute().use { it.header("Location")!! }
        controller.pause().stop() // the user is on the partner's page in the browser, then follows its return link
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))
        controller.restart().start().resume()
        waitUntil("the connected application") { call("GET", "users/me/application-ids", null, account.accessToken).contains("[1]") }
    }

    /**
     * Each destination the user reaches is logged to analytics as a screen view (the served Firebase
     * Analytics, read back from its log). Analytics keeps its state in statics and follows the activities
     * of the first Application it met, so this test has a class loader of its own (any instrumented
     * package not instrumented elsewhere gives one).
     */
    @Test
    @Config(instrumentedPackages = ["com.google.android.gms.measurement"])
    fun eachDestinationIsLoggedAsAScreen() {
        ShadowLog.setLoggable("FA", Log.VERBOSE)
        launch()
        waitForDestination("onBoardingFragment")
        waitUntil("analytics in the foreground") { ShadowLog.getLogs().any { it.tag == "FA" && it.msg.startsWith("Activity resumed") } }
        activity.findViewById<View>(R.id.loginButton).performClick()
        waitForDestination("authenticationFragment")
        val screen = "Logging screen view with name, class: " + AuthenticationFragment::class.java.name
        waitUntil("the logged screen") { ShadowLog.getLogs().any { it.tag == "FA" && it.msg.startsWith(screen) } }
    }
}
