package com.welrebex.android.data.service

import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import app.AppTest
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.MapTile
import com.welrebex.android.data.model.RecordingJson
import java.time.Duration
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

/** Section K: the workers as the app enqueues them, built by its worker factory, against the stand-in. */
class BackgroundJobsTest : AppTest() {
    @Before
    fun testWorkManager() {
        useTestWorkManager()
    }

    /** Waits for the app to queue the unique work [name], meets its constraints and waits for its end. */
    private fun runQueuedWork(name: String) {
        val workManager = WorkManager.getInstance(app)
        waitUntil("the queued $name") { workManager.getWorkInfosForUniqueWork(name).get().isNotEmpty() }
        val work = workManager.getWorkInfosForUniqueWork(name).get().single()
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(work.id)
        waitUntil("the end of $name") { workManager.getWorkInfoById(work.id).get()!!.state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, workManager.getWorkInfoById(work.id).get()!!.state)
    }

    /** K2: a recording kept in the local table is uploaded on the next start and its local copy deleted. */
    @Test
    fun aStoredRecordingIsUploadedAndDeleted() {
        val account = signIn()
        controller.pause().stop().destroy()
        val database = database()
        database.recordingJsonDao.insert(RecordingJson(json = """{"name":"Morning ride","activity":1,
            "started_at":"2026-12-17T06:00:00Z","point_shape_encoded":"_p~iF~ps|U_ulLnnqC_mqNvxq`@",
            "point_elevation_encoded":"","point_timestamp_encoded":"","duration_in_second":600,
            "length_in_meter":0,"ascent_in_meter":10,"descent_in_meter":5,"elevation_min_in_meter":100,
            "elevation_max_in_meter":110,"speed_avg_in_meter_per_second":5,"speed_max_in_meter_per_second":9,
            "is_barometric_elevation":false,"pois":[],"photos":[],"time_zone":"Europe/Paris",
            "source":"android","device_model":"test"}""")).blockingAwait()
        launch()
        runQueuedWork("SaveRecordingsWorker")
        assertTrue(call("GET", "users/me/historics", null, account.accessToken).contains("Morning ride"))
        assertEquals(0, database.recordingJsonDao.fetchAllSingle().blockingGet().size)
        database.close()
    }

    /** K6: a day after the last report, the next start reports each stored download, then marks it shared. */
    @Test
    fun aStoredDownloadIsReportedAtTheNextStart() {
        signIn()
        controller.pause().stop().destroy()
        val database = database()
        database.routeDao.insertAndGetId(Download(id = 7, date = Instant.parse("2026-12-17T06:00:00Z"), tileLayerId = "1",
            name = "Alps", totalTiles = 2, failedTileCount = 1))
        database.tileDao.insertAll(listOf(MapTile(7, "1", 4, 2, 3), MapTile(7, "1", 5, 2, 3)))
        app.sharedPreferencesHelper.layersDownloadsDate.set(System.currentTimeMillis() - Duration.ofDays(1).toMillis())
        launch()
        runQueuedWork("7-2026-12-17T06:00:00Z")
        assertTrue(database.routeDao.getByIdSync(7).sharedWithServer)
        database.close()
    }

    /** K8: the unit system retried in the background reaches the account. */
    @Test
    fun theUnitSystemIsPatchedOnTheAccount() {
        val account = signIn()
        val worker = TestListenableWorkerBuilder.from(app, SynchronizeUserSystemUnitWorker::class.java)
            .setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .setInputData(workDataOf("systemUnit" to "imperial")).build() as SynchronizeUserSystemUnitWorker
        assertTrue(worker.doWork() is androidx.work.ListenableWorker.Result.Success)
        assertTrue(call("GET", "users/me", null, account.accessToken).contains("\"preference_unit\":\"IMPERIAL\""))
    }
}
