package com.welrebex.android.data.repository

import app.AppTest
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The time the map shows a tile layer is kept by day and reported to the backend at a later start. */
class TileUsageTest : AppTest() {
    @Test
    fun layerUsageIsKeptThenReported() {
        signIn()
        waitForDestination("home")
        runFor(2)
        controller.pause()
        val today = LocalDate.now().toString()
        val usage = app.sharedPreferencesHelper.layersUsage.single { it.second == today }
        assertEquals(1L, usage.first)
        assertTrue(usage.third >= 1)
        controller.stop().destroy()

        // A day later: the day's usage is reported at the next start and forgotten once the backend has it.
        val preferences = app.sharedPreferencesHelper
        preferences.layersUsage = listOf(Triple(1L, LocalDate.now().minusDays(1).toString(), 42L))
        preferences.layersUsageDate.set(System.currentTimeMillis() - Duration.ofDays(1).toMillis())
        val sent = backend.requests.size
        launch()
        waitUntil("the usage reported") { preferences.layersUsage.isEmpty() }
        assertTrue(backend.requests.drop(sent).contains("POST tile-layers/1/stats 204"))
    }
}
