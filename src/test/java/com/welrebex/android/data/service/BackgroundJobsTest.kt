/*
 * Drives the app's WorkManager workers and RecordingService through AppTest against the shared
 * backend, checking what each job leaves in the Room database, in files under external storage, in
 * WorkManager's records and in the backend's request log. Most tests take one of two paths. In the
 * first, a start of the app enqueues work, and runQueuedWork meets that unique work's constraints
 * and waits for it to end. In the second, a test builds one worker with
 * TestListenableWorkerBuilder and the app's own worker factory and calls doWork directly. The test
 * WorkManager is installed before every test, and workers that use daos run on a thread of their
 * own.
 */
package com.welrebex.android.data.service

import android.Manifest
import android.content.Intent
import android.app.NotificationManager
import androidx.work.Constraints
import androidx.work.ForegroundInfo
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.impl.foreground.SystemForegroundService
import androidx.work.impl.utils.futures.SettableFuture
import app.resources.R
import androidx.lifecycle.ViewModelProvider
import app.loadstate.AsyncState
import app.main.MainViewModel
import com.welrebex.android.ui.main.MainActivity
import androidx.room.Room
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.TestListenableWorkerBuilder
import androidx.work.testing.WorkManagerTestInitHelper
import androidx.work.workDataOf
import app.AppTest
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.welrebex.android.data.local.database.MigrationWelreBexDatabase
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.MapTile
import java.awt.image.BufferedImage
import java.io.File
import java.time.Duration
import java.time.Instant
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import javax.imageio.ImageIO
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The workers as the app enqueues them, built by its worker factory, against the stand-in. */
class BackgroundJobsTest : AppTest() {
    /**
     * Runs before every test, so the work a start enqueues lands in the test WorkManager that
     * runQueuedWork and the test driver control.
     */
    @Before
    fun testWorkManager() {
        useTestWorkManager()
    }

    /** Runs [work] on a thread of its own, as WorkManager runs a worker: the app's daos refuse the main thread. */
    private fun <T> offMainThread(work: () -> T): T = Executors.newSingleThreadExecutor().submit(work).get()

    /** Waits for the app to queue the unique work [name] (one request), meets its constraints and waits for its end. */
    private fun runQueuedWork(name: String) =
        runQueuedWork(name) { getWorkInfosForUniqueWork(name).get().also { check(it.size <= 1) { "more than one $name" } } }

    /** A recording kept in the local table is uploaded on the next start and its local copy deleted. */
    @Test
    fun aStoredRecordingIsUploadedAndDeleted() {
        // signIn returns the account whose access token the backend calls below use.
        val account = signIn()
        // The activity is torn down so the recording is already in the table when the next launch
        // starts its sync.
        controller.pause().stop().destroy()
        val database = database()
        storeRecording(database, "Morning ride")
        launch()
        // SaveRecordingsWorker is the unique work name the start enqueues for stored recordings.
        runQueuedWork("SaveRecordingsWorker")
        assertTrue(call("GET", "users/me/historics", null, account.accessToken).contains("Morning ride"))
        // An empty table shows the local copy was deleted once the upload succeeded.
        assertEquals(0, database.recordingJsonDao.fetchAllSingle().blockingGet().size)
        database.close()
    }

    /** The photos of an uploaded recording follow it, one upload each, onto the saved trace. */
    @Test
    fun thePhotosOfAnUploadedRecordingFollowIt() {
        val account = signIn()
        controller.pause().stop().destroy()
        val photo = File(app.filesDir, "photo.jpg")
        // A real 40×30 JPEG file, so the photo upload has image bytes to send.
        ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", photo)
        val database = database()
        // The recording's photos JSON points at the file by its file URI and gives a position.
        storeRecording(database, "Evening walk", photos = """{"url_full_image":"${photo.toURI()}","latitude":45.9,"longitude":6.1}""")
        launch()
        runQueuedWork("SaveRecordingsWorker")
        val historics = call("GET", "users/me/historics", null, account.accessToken)
        // The text after the first "id": up to the next comma is taken as the uploaded trace's id;
        // the fresh account has only this one trace.
        val traceId = historics.substringAfter("\"id\":").substringBefore(',')
        val workManager = WorkManager.getInstance(app)
        // The photo upload work is tagged with the trace id, and single() also checks that one
        // photo gives exactly one upload.
        val upload = workManager.getWorkInfosByTag(traceId).get().single()
        // The upload has constraints of its own, which the test driver meets for this request id
        // only.
        WorkManagerTestInitHelper.getTestDriver(app)!!.setAllConstraintsMet(upload.id)
        waitUntil("the photo upload") { workManager.getWorkInfoById(upload.id).get()!!.state.isFinished }
        // A media array that starts with an object means the photo is attached to the saved trace.
        assertTrue(call("GET", "historics/$traceId", null, account.accessToken).contains("\"media\":[{"))
        database.close()
    }

    /** A removed download's tile files go unless another download holds them, then its tile rows. */
    @Test
    fun aRemovedDownloadDeletesTheTilesNoOtherHolds() {
        val database = database()
        // Two downloads on the same layer: 7 is removed, 8 stays and holds one of 7's tiles.
        database.downloadDao.insertAndGetId(Download(id = 7, date = Instant.now(), tileLayerId = "1", name = "Alps"))
        database.downloadDao.insertAndGetId(Download(id = 8, date = Instant.now(), tileLayerId = "1", name = "Lake"))
        val own = MapTile(7, "1", 4, 2, 3)
        val shared = MapTile(7, "1", 5, 2, 3)
        // own is held only by download 7; shared has a second row with the same coordinates under
        // download 8.
        database.tileDao.insertAll(listOf(own, shared, shared.copy(downloadId = 8)))
        // Writes a file at each tile's path under the external files folder, creating its folders
        // first.
        val files = listOf(own, shared).map { it.toFile(app.getExternalFilesDir(null)).apply { parentFile!!.mkdirs(); writeText("tile") } }
        // What TileDownloadManager queues when the user removes download 7.
        val worker = TestListenableWorkerBuilder.from(app, RemoveDownloadTilesWorker::class.java)
            .setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .setInputData(workDataOf("tileLayerId" to 7L)).build() as RemoveDownloadTilesWorker
        // The worker is given 7, the removed download's id, under the key tileLayerId. doWork runs
        // off the main thread because the daos refuse the main thread.
        assertEquals(Result.success(), offMainThread { worker.doWork() })
        // The file only download 7 held is deleted, while the one download 8 also holds stays.
        assertFalse(files[0].exists())
        assertTrue(files[1].exists())
        // All of download 7's tile rows are gone after its files were handled.
        assertTrue(database.tileDao.getByDownloadId(7).isEmpty())
        database.close()
    }

    /** A day after the last report, the next start reports each finished download, then marks it shared; one under way waits. */
    @Test
    fun aStoredDownloadIsReportedAtTheNextStart() {
        signIn()
        controller.pause().stop().destroy()
        val database = database()
        // A finished download: progress 100, two tiles in total, one of them failed, and a fixed
        // date that also goes into its work name.
        database.downloadDao.insertAndGetId(Download(id = 7, date = Instant.parse("2026-12-17T06:00:00Z"), tileLayerId = "1",
            name = "Alps", progress = 100, totalTiles = 2, failedTileCount = 1))
        // A download still under way at 40 %, with no date given.
        database.downloadDao.insertAndGetId(Download(id = 8, tileLayerId = "1", name = "Under way", progress = 40))
        database.tileDao.insertAll(listOf(MapTile(7, "1", 4, 2, 3), MapTile(7, "1", 5, 2, 3)))
        // The last report was a day ago, so this start treats the downloads report as due.
        app.sharedPreferencesHelper.layersDownloadsDate.set(System.currentTimeMillis() - Duration.ofDays(1).toMillis())
        val sent = backend.requests.size
        launch()
        // The report's unique work name is the download id, a dash, then its date as Instant text.
        runQueuedWork("7-2026-12-17T06:00:00Z")
        // Once reported, the row is marked sharedWithServer.
        assertTrue(database.downloadDao.getByIdSync(7).sharedWithServer)
        assertTrue(backend.requests.drop(sent).contains("POST tile-layers/1/downloads 204"))
        // "8-null" is the name the unfinished download would get, its date being null; no work
        // under it means it was not reported.
        assertTrue(WorkManager.getInstance(app).getWorkInfosForUniqueWork("8-null").get().isEmpty())
        database.close()
    }

    /** The unit system retried in the background reaches the account. */
    @Test
    fun theUnitSystemIsPatchedOnTheAccount() {
        val account = signIn()
        // The worker carries "imperial" as its input, and doWork here runs on the test's own
        // thread.
        val worker = TestListenableWorkerBuilder.from(app, SynchronizeUserSystemUnitWorker::class.java)
            .setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .setInputData(workDataOf("systemUnit" to "imperial")).build() as SynchronizeUserSystemUnitWorker
        assertTrue(worker.doWork() is androidx.work.ListenableWorker.Result.Success)
        // The account now holds the unit in upper case under preference_unit.
        assertTrue(call("GET", "users/me", null, account.accessToken).contains("\"preference_unit\":\"IMPERIAL\""))
    }

    /** The recording's service runs in the foreground with its notification, or stops itself without location. */
    @Test
    fun theRecordingServiceRunsInTheForegroundOnlyWithLocation() {
        val start = Intent(app, RecordingService::class.java)
        // Without the location permission the service stops itself on its first start command.
        val refused = Robolectric.buildService(RecordingService::class.java, start).create().startCommand(0, 1).get()
        assertTrue(shadowOf(refused).isStoppedBySelf)
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        // With ACCESS_FINE_LOCATION granted, a second service starts in the foreground and posts a
        // notification.
        val service = Robolectric.buildService(RecordingService::class.java, start).create().startCommand(0, 2).get()
        assertFalse(shadowOf(service).isStoppedBySelf)
        assertNotNull(shadowOf(service).lastForegroundNotification)
    }

    /** An area download fetches its tiles from the layer's server into the tile store, then ends at 100 %. */
    @Test
    fun anAreaDownloadFetchesItsTiles() {
        val database = database()
        // The area's corners are about 0.001 degrees apart in each direction, so the download has
        // few tiles to fetch.
        database.downloadDao.insertAndGetId(Download(id = 11, date = Instant.now(), tileLayerId = "3", name = "Lake",
            northWestCameraLat = 45.901, northWestCameraLng = 6.120, southEastCameraLat = 45.900, southEastCameraLng = 6.121))
        val worker = TestListenableWorkerBuilder.from(app, DownloadWorker::class.java)
            .setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .setInputData(workDataOf("downloadId" to 11L)).build() as DownloadWorker
        assertTrue(offMainThread { worker.doWork() } is androidx.work.ListenableWorker.Result.Success)
        val tiles = database.tileDao.getByDownloadId(11)
        // The tile total the worker worked out for the area matches the rows it stored.
        assertEquals(database.downloadDao.getByIdSync(11).totalTiles, tiles.size)
        assertEquals(100, database.downloadDao.getByIdSync(11).progress)
        // Each tile's file under the external files folder holds bytes.
        assertTrue(tiles.all { it.toFile(app.getExternalFilesDir(null)).length() > 0 })
        database.close()
    }

    /** A download whose tiles the storage refuses (a file stands where their folder goes) still ends, each such tile counted failed. */
    @Test
    fun anAreaDownloadEndsWhenItsTilesCannotBeStored() {
        val database = database()
        database.downloadDao.insertAndGetId(Download(id = 13, date = Instant.now(), tileLayerId = "3", name = "Lake",
            northWestCameraLat = 45.901, northWestCameraLng = 6.120, southEastCameraLat = 45.900, southEastCameraLng = 6.121))
        // A plain file at tiles/3, where layer 3's tile folder goes, makes every tile write fail.
        File(app.getExternalFilesDir(null), "tiles/3").apply { parentFile!!.mkdirs(); writeText("not a folder") }
        val worker = TestListenableWorkerBuilder.from(app, DownloadWorker::class.java)
            .setWorkerFactory(app.workManagerConfiguration.workerFactory)
            .setInputData(workDataOf("downloadId" to 13L)).build() as DownloadWorker
        // Run on its own executor with a 30-second limit, so a worker that never ends fails the
        // test instead of blocking it.
        val result = Executors.newSingleThreadExecutor().submit<Result> { worker.doWork() }
        assertTrue(result.get(30, TimeUnit.SECONDS) is Result.Success)
        val download = database.downloadDao.getByIdSync(13)
        // Compared as pairs: every tile is counted failed, and progress still reaches 100.
        assertEquals(download.totalTiles to 100, download.failedTileCount to download.progress)
        database.close()
    }

    /** A purchase Play reports is posted to the backend as the account's (the stand-in refuses it: unpaid, kept unconsumed). */
    @Test
    fun aPurchaseIsPostedToTheBackend() {
        signIn()
        // A purchase in Play's JSON shape, with purchaseToken token-1 and acknowledged false.
        val purchase = Purchase("""{"orderId":"GPA.1","packageName":"${app.packageName}","productId":"explorer",
            "purchaseTime":1,"purchaseState":0,"purchaseToken":"token-1","acknowledged":false}""", "signature")
        // Reports the purchase through the activity's billing client listener with an OK result,
        // as Play would.
        activity.billingClient.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build(), listOf(purchase))
        val workManager = WorkManager.getInstance(app)
        // The posting work is unique under the purchase token, and the wait lasts until that
        // single request has finished.
        waitUntil("the posted purchase") { workManager.getWorkInfosForUniqueWork("token-1").get().singleOrNull()?.state?.isFinished == true }
        val work = workManager.getWorkInfosForUniqueWork("token-1").get().single()
        // The backend answers 402, so the work ends FAILED and its output still carries the token.
        assertEquals(WorkInfo.State.FAILED, work.state)
        assertEquals("token-1", work.outputData.getString("token"))
        assertTrue(backend.requests.contains("POST subscription-mobile 402"))
    }

    /**
     * At the start the older app's downloads, tiles and recorded traces move into the current tables, tile files under their
     * current names, and the traces upload; the next start queues nothing.
     */
    @Test
    fun theOlderDatabaseMovesIntoTheCurrentOne() {
        // Creates the older schema's database under the file name welrebex.db, where the start
        // looks for it.
        val legacy = Room.databaseBuilder(app, MigrationWelreBexDatabase::class.java, "welrebex.db").build()
        // One older download named Lake on provider "3".
        legacy.openHelper.writableDatabase.execSQL("INSERT INTO download (id, download_id, download_provider_id, download_status, download_size) VALUES (?, ?, ?, ?, ?)", arrayOf(1, "Lake", "3", 1, 2048.0))
        // One tile of that download with x 16, y 11 and z 5 on provider "3".
        legacy.openHelper.writableDatabase.execSQL("INSERT INTO download_tile (download_id, download_tile_x, download_tile_y, download_tile_z, download_tile_provider_id) VALUES (?, ?, ?, ?, ?)", arrayOf(1, 16, 11, 5, "3"))
        // One recorded trace in the older trace table, stored as JSON.
        legacy.openHelper.writableDatabase.execSQL("INSERT INTO trace (id, trace_data, trace_status) VALUES (?, ?, ?)", arrayOf(1, """{"id":1,"name":"Old ride",
            "creation_date":1600000000,"time_zone":"Europe/Paris","activity":1,"duration":600,"length":1000.0,"speed":{"max":9,"avg":5},"shape":"_p~iF~ps|U",
            "elevation":{"full_encoded":"","min":100,"max":110,"barometric":false,"ascent":10,"descent":5},"timestamp_encoded":""}""", 1))
        legacy.close()
        // The older tile file sits at tiles/provider/z/y/x.png, so here tiles/3/5/11/16.png.
        val oldTile = File(app.getExternalFilesDir(null), "tiles/3/5/11/16.png").apply { parentFile!!.mkdirs(); writeText("tile") }
        val account = signIn()
        // The sign-in start enqueues MigrationDatabaseWorker, which runs here.
        runQueuedWork("MigrationDatabaseWorker")
        val database = database()
        val download = database.downloadDao.getAll().blockingGet().single { it.name == "Lake" }
        // The older download becomes a current row on layer "3" at progress 100.
        assertEquals("3" to 100, download.tileLayerId to download.progress)
        // The tile row keeps its x, y and z under the new download's id.
        assertEquals(listOf(MapTile(download.id, "3", 16, 11, 5)), database.tileDao.getByDownloadId(download.id))
        // The tile file is renamed from .png to .jpg in the same folder.
        assertTrue(!oldTile.exists() && File(oldTile.parentFile, "16.jpg").exists())
        // The migratedDatabase flag records that the move is done.
        assertTrue(app.sharedPreferencesHelper.migratedDatabase.get())
        // The moved trace is uploaded by the same work as any stored recording.
        runQueuedWork("SaveRecordingsWorker")
        assertTrue(call("GET", "users/me/historics", null, account.accessToken).contains("Old ride"))
        // Keeps the migration work's id so the second start can be checked against it.
        val migration = WorkManager.getInstance(app).getWorkInfosForUniqueWork("MigrationDatabaseWorker").get().single().id
        controller.pause().stop().destroy()
        launch()
        val main = ViewModelProvider(activity)[MainViewModel::class.java]
        // Waits until the second start's sync has completed or failed, so anything it would queue
        // is already queued.
        waitUntil("the end of the start sync") { main.syncState.value.let { it is AsyncState.Completed || it is AsyncState.Failed } }
        // The same single id means the second start enqueued no new migration.
        assertEquals(migration, WorkManager.getInstance(app).getWorkInfosForUniqueWork("MigrationDatabaseWorker").get().single().id)
        database.close()
    }

    /**
     * The app's four channels; the recording's and a download's notifications open MainActivity,
     * and a download's one action, Cancel, cancels that download's work.
     */
    @Test
    fun notificationsOpenTheAppAndADownloadsCancelStopsItsWork() {
        // The permission lets the recording service stay in the foreground and post its
        // notification.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val recording = Robolectric.buildService(RecordingService::class.java, Intent(app, RecordingService::class.java)).create().startCommand(0, 1).get()
        val ongoing = shadowOf(recording).lastForegroundNotification
        val channels = app.getSystemService(NotificationManager::class.java).notificationChannels.map { it.id }
        // Sorted, because the notification manager's channel order is not part of what is checked.
        assertEquals(listOf("completed", "download", "ongoing", "route"), channels.sorted())
        assertEquals("ongoing", ongoing.channelId)
        // A real enqueued request, so the Cancel action built for its id has WorkManager work to
        // cancel.
        val work = OneTimeWorkRequest.Builder(DownloadWorker::class.java)
            .setConstraints(Constraints(requiredNetworkType = NetworkType.CONNECTED)).build()
        val workManager = WorkManager.getInstance(app)
        workManager.enqueue(work).result.get()
        // The download row is stored after enqueueing; the worker built below gets the request's
        // id through setId.
        database().downloadDao.insertAndGetId(Download(id = 12, date = Instant.now(), tileLayerId = "3", name = "Lake",
            northWestCameraLat = 45.901, northWestCameraLng = 6.120, southEastCameraLat = 45.900, southEastCameraLng = 6.121))
        // setForegroundUpdater keeps the ForegroundInfo the worker sets and answers with an
        // already completed future, so doWork goes on.
        var shown: ForegroundInfo? = null
        val worker = TestListenableWorkerBuilder.from(app, DownloadWorker::class.java).setId(work.id)
            .setWorkerFactory(app.workManagerConfiguration.workerFactory).setInputData(workDataOf("downloadId" to 12L))
            .setForegroundUpdater { _, _, info -> shown = info; SettableFuture.create<Void>().apply { set(null) } }.build() as DownloadWorker
        offMainThread { worker.doWork() }
        val download = shown!!.notification
        assertEquals("download", download.channelId)
        for (notification in listOf(ongoing, download)) {
            // Both notifications' content intents open MainActivity.
            assertEquals(MainActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component!!.className)
        }
        val cancel = download.actions.single()
        assertEquals(app.getString(R.string.cancel), cancel.title)
        // The Cancel action's intent is started on WorkManager's SystemForegroundService, as the
        // system would deliver it.
        Robolectric.buildService(SystemForegroundService::class.java, shadowOf(cancel.actionIntent).savedIntent).create().startCommand(0, 1)
        // The enqueued request reaches CANCELLED.
        waitUntil("the cancelled download") { workManager.getWorkInfoById(work.id).get()!!.state == WorkInfo.State.CANCELLED }
    }

    /**
     * The workers' ends without work: inputs they can never get fail (or, for a photo, skip) without retries, and a tile removal
     * gives up after four tries; a photo upload the network cut off (the server unreachable) is retried.
     */
    @Test
    fun workersRetryOnlyWhatMaySucceedLater() {
        // Cast to Worker for the synchronous doWork; attempt sets the run attempt count the worker
        // sees.
        fun <W : ListenableWorker> build(worker: Class<W>, input: Data = Data.EMPTY, attempt: Int = 0) =
            TestListenableWorkerBuilder.from(app, worker).setWorkerFactory(app.workManagerConfiguration.workerFactory)
                .setInputData(input).setRunAttemptCount(attempt).build() as Worker
        // Without a downloadId the download worker fails instead of retrying.
        assertEquals(Result.failure(), build(DownloadWorker::class.java).doWork())
        // Without input the tile removal fails too.
        assertEquals(Result.failure(), build(RemoveDownloadTilesWorker::class.java).doWork())
        // At run attempt 4 the removal returns success, giving up rather than retrying.
        assertEquals(Result.success(), build(RemoveDownloadTilesWorker::class.java, workDataOf("tileLayerId" to 1L), attempt = 4).doWork())
        // The purchase post with plan explorer and token t ends in failure, not retry.
        assertEquals(Result.failure(), build(PostPurchaseWorker::class.java, workDataOf("plan" to "explorer", "token" to "t")).doWork())
        // Without a photoPath the photo upload returns success, skipping the photo.
        assertEquals(Result.success(), build(UploadPhotoWorker::class.java, workDataOf("sessionId" to 1, "routeId" to 2L)).doWork())
        // A real JPEG file that the next upload refers to by its file URI.
        val photo = File(app.filesDir, "photo.jpg").apply { ImageIO.write(BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "jpg", this) }
        val upload = build(UploadPhotoWorker::class.java, workDataOf("sessionId" to 1, "routeId" to 2L, "routeIsTrace" to true,
            "photoPath" to photo.toURI().toString(), "photoIndex" to 0, "photoCount" to 1))
        // With the connection cut, the same upload asks to be retried.
        withoutConnection { assertEquals(Result.retry(), offMainThread { upload.doWork() }) }
    }
}
