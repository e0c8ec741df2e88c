package com.welrebex.android.ui.main

import androidx.lifecycle.ViewModelProvider
import app.AppTest
import app.main.MainViewModel
import com.google.android.gms.common.ConnectionResult
import com.welrebex.android.ui.common.dialog.ErrorDialog
import host.PlayServicesStandIn
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A3: the start sync loads the config and the signed-in user from the backend, then home stays; A4: it stops at Play Services. */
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

    @Test
    fun playServicesMissingStopTheSyncWithTheErrorDialog() {
        PlayServicesStandIn.status = ConnectionResult.SERVICE_INVALID
        try {
            launch()
            waitUntil("the error dialog") { activity.supportFragmentManager.fragments.any { it is ErrorDialog } }
        } finally {
            PlayServicesStandIn.reset()
        }
    }
}
