package com.welrebex.android.ui.main

import android.content.Intent
import android.net.Uri
import app.AppTest
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Test

/** Section A: links that open the app. */
class DeepLinksTest : AppTest() {
    /** A11: back from a partner application's OAuth page, its return link connects that application to the account. */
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
}
