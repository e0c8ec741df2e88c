package com.welrebex.android.data.repository

import app.AppTest
import com.welrebex.android.data.service.TileLayerDownloadWorker
import java.time.Duration
import java.time.LocalDate
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** I4: the time the map shows a tile layer is kept by day and reported to the backend at a later start. */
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
        launch()
        waitUntil("the usage reported") { preferences.layersUsage.isEmpty() }
    }

    /** I4: a download is reported once it is finished, and only then (the start after a day queues its report). */
    @Test
    fun onlyFinishedDownloadsAreReported() {
        useTestWorkManager()
        signIn()
        waitForDestination("home")
        controller.pause().stop().destroy()
        database().apply {
            routeDao.observeDownload(com.welrebex.android.data.model.Download(tileLayerId = "1", progress = 100, name = "Done")).blockingGet()
            routeDao.observeDownload(com.welrebex.android.data.model.Download(tileLayerId = "1", progress = 40, name = "Under way")).blockingGet()
        }.close()
        val startedAt = System.currentTimeMillis()
        app.sharedPreferencesHelper.layersDownloadsDate.set(startedAt - Duration.ofDays(1).toMillis())
        launch()
        waitUntil("the downloads' reports queued") { app.sharedPreferencesHelper.layersDownloadsDate.get() >= startedAt }
        runFor(1)
        val queued = androidx.work.WorkManager.getInstance(app).getWorkInfosByTag(TileLayerDownloadWorker::class.java.name).get()
        assertEquals(1, queued.size)
    }
}
