package com.welrebex.android.ui.main

import androidx.lifecycle.ViewModelProvider
import app.AppTest
import app.main.MainViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** A3: the start sync loads the config and the signed-in user from the backend, then home stays. */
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
}
