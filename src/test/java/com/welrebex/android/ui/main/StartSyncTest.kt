package com.welrebex.android.ui.main

import android.view.View
import androidx.lifecycle.ViewModelProvider
import app.AppTest
import app.loadstate.AsyncState
import app.main.MainViewModel
import app.resources.R
import com.google.android.gms.common.ConnectionResult
import com.welrebex.android.data.repository.TokenException
import com.welrebex.android.ui.common.dialog.ErrorDialog
import host.PlayServicesStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The start sync loads the config and the signed-in user from the backend, then home stays; or it stops at the Play Services check. */
class StartSyncTest : AppTest() {
    @Test
    fun theSyncLoadsConfigAndUserAndHomeStays() {
        val account = signIn()
        val viewModel = ViewModelProvider(activity)[MainViewModel::class.java]
        waitUntil("the synced user") { viewModel.user != null }
        assertEquals(account.email, viewModel.user!!.email)
        assertTrue(viewModel.applications.isNotEmpty())
        runFor(2)
        assertEquals("home", destination())
    }

    /** Play Services out of date, which the user can update: the sync stops and their update opens (the resolution they give). */
    @Test
    fun playServicesOutOfDateOpenTheirUpdate() {
        PlayServicesStandIn.status = ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
        try {
            launch()
            waitUntil("the update opened") { shadowOf(activity).peekNextStartedActivityForResult() != null }
        } finally {
            PlayServicesStandIn.reset()
        }
        assertEquals("com.google.android.gms", shadowOf(activity).nextStartedActivityForResult.intent.data!!.getQueryParameter("id"))
    }

    /** Its Retry (once Play Services are there) closes the dialog and runs the sync again, on to the token (none: signed out). */
    @Test
    fun playServicesMissingStopTheSyncWithTheErrorDialog() {
        PlayServicesStandIn.status = ConnectionResult.SERVICE_INVALID
        try {
            launch()
            waitUntil("the error dialog") { activity.supportFragmentManager.fragments.any { it is ErrorDialog } }
        } finally {
            PlayServicesStandIn.reset()
        }
        val dialog = activity.supportFragmentManager.fragments.filterIsInstance<ErrorDialog>().single()
        dialog.requireView().findViewById<View>(R.id.customButton).performClick()
        val sync = ViewModelProvider(activity)[MainViewModel::class.java].syncState
        waitUntil("the sync again, the dialog closed") {
            (sync.value as? AsyncState.Failed)?.throwable is TokenException && activity.supportFragmentManager.fragments.none { it is ErrorDialog }
        }
    }
}
