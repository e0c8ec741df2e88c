/*
 * Downloads the map tiles for one stored download as a WorkManager worker that runs in the
 * foreground. doWork loads the download row, resolves its tile provider and layer, and builds a
 * tile list along a route or inside a camera box. It then calls queueNextTiles, which starts up to
 * 100 tile tasks at a time. Each finished task goes through onTileFinished, which writes progress,
 * counts down the latch and refills the queue. The worker thread waits on that latch. The counters
 * and index are shared between OkHttp callback threads, the looper thread and the worker thread,
 * so the methods that touch them are synchronized on the worker.
 */
package com.welrebex.android.data.service

import timber.log.Timber
import android.content.Context
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.Handler
import android.os.Looper
import androidx.work.ForegroundInfo
import androidx.work.WorkerParameters
import androidx.work.Worker
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.google.gson.Gson
import com.mapbox.geojson.Point
import api.RouteRepository
import api.RouteSearchService
import app.database.dao.DownloadDao
import app.database.dao.MapTileDao
import app.notifications.NotificationHelper
import app.resources.StringResources
import app.util.boundsOf
import app.util.ensureFileExists
import app.util.formatInstantMedium
import app.util.parseRoute
import app.util.tilesAlongRoute
import app.util.tilesInBounds
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.DownloadProgress
import com.welrebex.android.data.model.MapTile
import com.welrebex.android.data.model.TileProvider
import com.welrebex.android.data.model.TileProviderLayer
import com.welrebex.android.data.model.findTileProvider
import com.welrebex.android.data.model.findTileProviderLayer
import com.welrebex.android.data.model.findTileProviderLayerOverlay
import com.welrebex.android.data.model.getMaxDownloadZoom
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileLayerDownloadsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.time.Instant
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.Call
import okhttp3.Callback
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import app.di2.UnauthenticatedClient
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class DownloadWorker @AssistedInject constructor(
    private val configRepository: ConfigRepository,
    private val tileProvidersRepository: TileProvidersRepository,
    private val tileLayerDownloadsRepository: TileLayerDownloadsRepository,
    private val routeApiInterfaceImpl: RouteRepository,
    private val routeSearchApiInterfaceImpl: RouteSearchService,
    private val notificationHelper: NotificationHelper,
    private val downloadDao: DownloadDao,
    private val mapTileDao: MapTileDao,
    @UnauthenticatedClient private val okHttpClient: OkHttpClient,
    private val gson: Gson,
    @Assisted context: Context,
    @Assisted workerParameters: WorkerParameters,
) : Worker(context, workerParameters) {

    /**
     * Started at the top of doWork and quit in doWork's finally block and in onStopped; its
     * handler reports tiles that are already on disk.
     */
    private val looperThread = LooperThread()

    /**
     * Loaded in doWork and replaced by copies as progress changes; onStopped may run before it is
     * assigned, hence its isInitialized check.
     */
    private lateinit var currentDownload: Download

    /**
     * Sized to the tile count; every finished tile counts it down once, and doWork waits for it to
     * reach zero.
     */
    private lateinit var tileCountDown: CountDownLatch

    private lateinit var tileProvider: TileProvider

    private lateinit var tileLayer: TileProviderLayer

    private lateinit var tilesToDownload: List<MapTile>

    /**
     * Tile rows already stored for this download, used so that existing files are not inserted a
     * second time.
     */
    private lateinit var tilesDownloaded: List<MapTile>

    private var totalTileCount: Int = 0

    private var failedTileCount: Int = 0

    // We're building multiple long running tasks to download our tiles
    private var pendingTileCount: Int = 0

    /**
     * Index of the last queued tile; starting at -1 makes the first loop pass queue index 0.
     */
    private var tileIndex = -1

    /**
     * Updates the download in the database and notifies the user.
     */
    private fun updateProgress(progress: DownloadProgress) {
        if (!progress.needToUpdateDownload(currentDownload)) return

        downloadDao.updateProgress(progress)
        // Keeps the in-memory copy in step with the row, so the next needToUpdateDownload check
        // and the notification see the new values.
        currentDownload = currentDownload.copy(
            progress = progress.progress,
            failedTileCount = progress.failedTileCount,
        )

        // Only notify if there are tiles left
        if (tileCountDown.count > 1) {
            // The latch is read before onTileFinished counts down, so a count of 1 means the last
            // tile; doWork removes the notification after the wait instead.
            notificationHelper.notifyIfPermitted(
                currentDownload.id.toInt(),
                notificationHelper.buildDownloadNotification(currentDownload),
            )
        }
    }

    /**
     * Saves the response from the tile request to local disk
     */
    @Synchronized
    private fun saveTile(tile: MapTile, file: File, bytes: ByteArray) {
        // Once stopped, nothing is written to disk or to the tile table.
        if (isStopped) return

        file.ensureFileExists()
        FileOutputStream(file).use {
            it.write(bytes)
            it.flush()
        }

        // The row is inserted only after the bytes were written; a write exception skips it and is
        // caught by the caller's runCatching, which counts the tile as failed.
        mapTileDao.insert(tile)
    }

    /**
     * We're using a thread to download tiles, we need to check (in the thread) if the job was
     * stopped and if so we need to stop the tile download from there in order to avoid wasting tile
     * downloads & using up user data.
     *
     * @see isStopped
     */
    @Synchronized
    private fun queueNextTiles() {
        if (isStopped) return

        // Caps tiles in flight at 100. For example, the first call queues indexes 0 to 99; when
        // pendingTileCount falls to 50, the next call queues indexes 100 to 149.
        while (pendingTileCount < 100 && tileIndex < tilesToDownload.lastIndex) {
            tileIndex++
            pendingTileCount++

            val tile = tilesToDownload.getOrNull(tileIndex) ?: break
            // The target path sits under the app's external files directory; an existing file
            // means no request is made.
            val file = tile.toFile(applicationContext.getExternalFilesDir(null))

            if (!file.exists()) {
                val request = Request.Builder()
                    .url(tileLayer.getUrlFromTile(tile.x, tile.y, tile.zoom))
                // Provider-specific header, for example a key, goes on every tile request.
                tileProvider.header?.also {
                    request.addHeader(it.key, it.value)
                }

                // Runs asynchronously; the callbacks arrive on OkHttp threads and take the
                // worker's lock through onTileFinished.
                FirebasePerfOkHttpClient.enqueue(okHttpClient.newCall(request.build()), object : Callback {
                    override fun onResponse(call: Call, response: Response) {
                        val body = response.body

                        // A response without a body, or whose tile can't be read or stored,
                        // counts as a failed tile.
                        if (response.isSuccessful && body != null && runCatching { saveTile(tile, file, body.bytes()) }.isSuccess) {
                            onTileFinished(true)
                        } else {
                            onTileFinished(false)
                        }
                    }

                    // Network errors count as failed tiles, not retries.
                    override fun onFailure(call: Call, e: IOException) {
                        onTileFinished(false)
                    }
                })
            } else {
                // File is present but not yet linked to this download, so only the row is added.
                if (!tilesDownloaded.contains(tile)) {
                    mapTileDao.insert(tile)
                }

                // Posting runs onTileFinished later on the looper thread, after this loop releases
                // the lock, instead of nesting a refill inside the running loop.
                looperThread.getHandler()?.also {
                    it.post {
                        onTileFinished(true)
                    }
                }
            }
        }
    }

    /**
     * Callback for the individual tile download tasks used to count tiles & progress.
     */
    @Synchronized
    private fun onTileFinished(success: Boolean) {
        if (isStopped) return

        // Latch count after this tile. With 200 tiles and a latch at 150, count is 149 and
        // progress is (200 − 149) / 200 × 100 = 25.5, truncated to 25.
        val count = tileCountDown.count - 1
        if (!success) failedTileCount++

        updateProgress(
            DownloadProgress(
                id = currentDownload.id,
                progress = ((totalTileCount.toFloat() - count) / totalTileCount.toFloat() * 100f).toInt(),
                failedTileCount = failedTileCount,
            )
        )

        // Every finished tile must count down once; doWork's wait ends when the latch reaches zero
        // or the work is stopped.
        tileCountDown.countDown()
        // The pending count is shared with queueNextTiles, which stops queueing at 100 pending.
        pendingTileCount -= 1

        // If all pending tile tasks are near the end, we queue more
        if (pendingTileCount <= 50) {
            // Refilling at 50 keeps requests flowing without waiting for the whole batch to drain.
            queueNextTiles()
        }
    }

    /**
     * When the work is stopped, we need to clean up
     */
    override fun onStopped() {
        super.onStopped()

        // If the worker was stopped before anything happened, this will not be initialized
        if (this::currentDownload.isInitialized) {
            // The notification id is the download id, matching the one used for ForegroundInfo and
            // progress updates.
            notificationHelper.removeNotification(currentDownload.id.toInt())
        }
        looperThread.quitLooper()
    }

    override fun doWork(): Result {
        // Started first so its handler can be ready before queueNextTiles posts to it.
        looperThread.start()
        try {

        val downloadId = inputData.getLong("downloadId", -1L)
        // The download id must come through the input data under the "downloadId" key.
        if (downloadId == -1L) return Result.failure()

        try {
            // Records this worker's id on the download; it reaches the database with the update
            // after the tile list is built.
            currentDownload = downloadDao.getByIdSync(downloadId)?.copy(
                workerId = id.toString()
            ) ?: return Result.failure()
        } catch (e: Exception) {
            return Result.failure()
        }

        // The layer id is stored as text; anything that does not parse as a Long fails the work.
        val tileLayerId = currentDownload.tileLayerId?.toLongOrNull() ?: return Result.failure()
        val tileProviders = try {
            tileProvidersRepository.asyncData.blockingGet()
        } catch (e: Exception) {
            return Result.failure()
        }
        tileProvider = tileProviders.findTileProvider(tileLayerId) ?: return Result.failure()

        val (layer, layerOverlay) = tileProviders.findTileProviderLayer(tileLayerId) to
            tileProviders.findTileProviderLayerOverlay(tileLayerId)
        // The base layer is preferred; the overlay is used only when no base layer matches the id.
        tileLayer = layer ?: layerOverlay ?: return Result.failure()

        val route = if (currentDownload.routeId != null) {
            try {
                val gpx = currentDownload.routeData
                // Route data stored on the download is parsed first; the repository is asked only
                // when there is none or parsing yields null.
                gpx?.parseRoute(gson) ?: routeApiInterfaceImpl.loadRouteWithFallback(
                    currentDownload.routeId!!
                ).blockingGet()
            } catch (e: Exception) {
                return Result.failure()
            }
        } else {
            null
        }

        // Area downloads need all four camera corners; any missing one fails the work.
        val bounds = if (currentDownload.routeId == null) {
            val northWest =
                (currentDownload.northWestCameraLat ?: return Result.failure()) to (currentDownload.northWestCameraLng
                    ?: return Result.failure())
            val southEast =
                (currentDownload.southEastCameraLat ?: return Result.failure()) to (currentDownload.southEastCameraLng
                    ?: return Result.failure())

            // Point.fromLngLat takes longitude first, hence second before first in each pair.
            listOf(
                Point.fromLngLat(northWest.second, northWest.first),
                Point.fromLngLat(southEast.second, southEast.first),
            ).boundsOf()
        } else {
            null
        }

        // If we don't get a name, we use the city name or a default for area downloads
        val name = currentDownload.name?.takeIf { it.isNotBlank() }
            ?: if (currentDownload.routeId == null && bounds != null) {
                // Reverse-geocodes the box centre and takes the first result with a city; without
                // one, the template's {date} is replaced with the download date or the current
                // time.
                routeSearchApiInterfaceImpl.reverseGeocode(
                    bounds.center().latitude(),
                    bounds.center().longitude()
                ).blockingGet().firstOrNull { it.city != null }?.city ?: applicationContext.getString(
                    StringResources.downloadNameTemplate
                ).replace("{date}", (currentDownload.date ?: Instant.now()).formatInstantMedium())
            } else {
                null
            }

        // Limits the zoom with the config's tile-download settings, falling back to the layer's
        // own maximum when the config cannot be read.
        val maxDownloadZoom = try {
            getMaxDownloadZoom(
                configRepository.asyncData.blockingGet().tilesDownload,
                tileLayer.zoomMax
            )
        } catch (e: Exception) {
            tileLayer.zoomMax
        }

        // A failed read is treated as no stored tiles, so existing files get rows inserted again.
        tilesDownloaded = try {
            mapTileDao.getByDownloadId(currentDownload.id)
        } catch (e: Exception) {
            emptyList()
        }

        // Route downloads take priority over bounds. The box width comes from config in km, so 1
        // km gives 1000 m; 2000 m is used when the config fails.
        val tiles = route?.let { route1 ->
            val boxWidthInMeters = try {
                configRepository.asyncData.blockingGet().tilesDownload
                    .boxWidthInKmAroundEachKm * 1000L
            } catch (e: Exception) {
                2000L
            }

            route1.polyline.tilesAlongRoute(
                meters = boxWidthInMeters,
                minZoom = tileLayer.zoomMin,
                maxZoom = maxDownloadZoom,
            )
        } ?: bounds?.let { result ->
            result.tilesInBounds(
                minZoom = tileLayer.zoomMin,
                maxZoom = maxDownloadZoom,
            )
        } ?: return Result.failure()

        // Every tile is stamped with this download's id and the layer id; an empty list fails the
        // work before any notification appears.
        tilesToDownload = tiles
            .map {
                it.copy(
                    downloadId = currentDownload.id,
                    tileLayerId = tileLayer.id.toString(),
                )
            }
            .let {
                if (it.isNotEmpty()) {
                    it
                } else {
                    return Result.failure()
                }
            }

        totalTileCount = tilesToDownload.size
        tileCountDown = CountDownLatch(totalTileCount)
        failedTileCount = 0

        // For example, 1000 tiles give an estimate of 1000 × 20 × 1024 = 20,480,000 bytes.
        currentDownload = currentDownload.copy(
            name = name,

            // We're estimating 20kb per tile
            size = totalTileCount * 20 * 1024L,
            totalTiles = totalTileCount,
        )
        downloadDao.update(currentDownload)

        // Android R and later get the data-sync foreground service type; older versions use the
        // two-argument form.
        setForegroundAsync(
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                ForegroundInfo(
                    currentDownload.id.toInt(),
                    notificationHelper.buildDownloadNotification(currentDownload),
                    ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC,
                )
            } else {
                ForegroundInfo(
                    currentDownload.id.toInt(),
                    notificationHelper.buildDownloadNotification(currentDownload),
                )
            }
        )

        // Starts the first batch; later batches come from onTileFinished.
        queueNextTiles()
        // Blocks the worker thread until every tile has counted down, or the work is stopped (a
        // stopped work counts no more tiles).
        while (!tileCountDown.await(1, TimeUnit.SECONDS)) if (isStopped) break

        // Refresh the downloads from the API once done
        tileLayerDownloadsRepository.refreshFromRemote()
            .ignoreElement()
            .onErrorComplete()
            .blockingAwait()

        // Removed here because progress updates skip the notification for the final tile.
        notificationHelper.removeNotification(currentDownload.id.toInt())

        return Result.success()
        } finally {
            // Runs on every return path, including the early failures, so the looper thread always
            // ends.
            looperThread.quitLooper()
        }
    }

    companion object

    /**
     * Thread with its own looper, used to report tiles that already exist on disk.
     */
    private class LooperThread : Thread() {
        /**
         * Set by run once the looper is prepared; read and written under this object's lock.
         */
        private var looper: Looper? = null

        private var handler: Handler? = null

        /**
         * Returns null until run has created the handler.
         */
        fun getHandler() = handler

        /**
         * Remembers a quit that arrives before run has a looper, so the looper exits as soon as it
         * is created.
         */
        private var quitRequested = false

        @Synchronized
        fun quitLooper() {
            quitRequested = true
            looper?.quit()
        }

        override fun run() {
            Looper.prepare()

            // Same lock as quitLooper, so a quit is either seen here through quitRequested or
            // applied directly to the stored looper.
            synchronized(this) {
                looper = Looper.myLooper()
                handler = Handler(looper!!)
                if (quitRequested) looper?.quit()
            }

            // Blocks this thread, running posted tasks, until the looper is quit.
            Looper.loop()
            Timber.d("run")
        }
    }
}
