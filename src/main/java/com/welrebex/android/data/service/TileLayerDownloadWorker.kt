/*
 * Reports a finished tile download to the tile provider API, then marks the download as shared
 * with the server. It reads the download and its tile rows, finds the highest zoom level and, for
 * downloads without a route, the bounding box of the tiles at that zoom, converted from Web
 * Mercator tile indices to degrees. A missing id, download or tiles, or a layer id that is not a
 * number, fails the work permanently.
 */
package com.welrebex.android.data.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import api.TileProviderApi
import app.database.dao.DownloadDao
import app.database.dao.MapTileDao
import com.welrebex.android.data.model.DownloadSharedWithServer
import com.welrebex.android.data.model.TileProviderLayerDownloads
import com.welrebex.android.data.model.TileProviderLayerDownloadsType
import java.time.Instant
import kotlin.math.atan
import kotlin.math.pow
import kotlin.math.sinh
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class TileLayerDownloadWorker @AssistedInject constructor(
    private val tileProviderApiInterface: TileProviderApi,
    private val downloadDao: DownloadDao,
    private val mapTileDao: MapTileDao,
    @Assisted context: Context,
    @Assisted workerParameters: WorkerParameters,
) : Worker(context, workerParameters) {
    // Web Mercator tile row to latitude in degrees
    private fun tileToLatitude(
        y: Int,
        z: Int,
    ): Double = atan(sinh((1 - y * 2 / 2.0.pow(z.toDouble())) * Math.PI)) * 180.0 / Math.PI

    // Web Mercator tile column to longitude in degrees
    private fun tileToLongitude(
        x: Int,
        z: Int,
    ): Double = x / 2.0.pow(z.toDouble()) * 360.0 - 180

    companion object {
    }

    override fun doWork(): Result {
        val downloadId = inputData.getLong("downloadId", -1).takeUnless { it == -1L } ?: return Result.failure()

        val download = downloadDao.getByIdSync(downloadId) ?: return Result.failure()

        // maxOf and minOf below throw on an empty list, so an empty tile set fails here first.
        val tiles = mapTileDao.getByDownloadId(downloadId).takeUnless { it.isEmpty() } ?: return Result.failure()

        val tileProviderId = download.tileLayerId?.toLongOrNull() ?: return Result.failure()

        // Only the deepest zoom gives the tightest bounds; for example, tiles at zooms 10 to 14
        // take their box from the zoom 14 tiles.
        val maxZoom = tiles.maxOf { tile -> tile.zoom }
        val tilesAtMaxZoom = tiles.filter { it.zoom == maxZoom }

        // The south-east corner uses the largest index + 1 because an index gives a tile's
        // north-west corner, so the next index gives the far edge; for example, at zoom 1 column 1
        // maps to longitude 0 and column 2 maps to 180. The downloaded count is the total minus
        // the failed tiles.
        tileProviderApiInterface
            .postLayerDownloads(
                tileProviderId,
                TileProviderLayerDownloads(
                    type = if (download.routeId != null) TileProviderLayerDownloadsType.ALONG_ROUTE else TileProviderLayerDownloadsType.AREA,
                    name = download.name,
                    nbTilesDownloaded = download.totalTiles - download.failedTileCount,
                    nbTilesFailed = download.failedTileCount,
                    zoomLevelMax = maxZoom,
                    routeId = download.routeId,
                    northWestLat = if (download.routeId == null) tileToLatitude(tilesAtMaxZoom.minOf { tile -> tile.y }, maxZoom) else null,
                    northWestLng = if (download.routeId == null) tileToLongitude(tilesAtMaxZoom.minOf { tile -> tile.x }, maxZoom) else null,
                    southEastLat = if (download.routeId == null) tileToLatitude(tilesAtMaxZoom.maxOf { tile -> tile.y } + 1, maxZoom) else null,
                    southEastLng = if (download.routeId == null) tileToLongitude(tilesAtMaxZoom.maxOf { tile -> tile.x } + 1, maxZoom) else null,
                    downloadedAt = download.date ?: Instant.now(),
                ),
            ).blockingAwait()

        // The download is marked as shared only after the post has completed, because an exception
        // from blockingAwait leaves doWork before this line.
        downloadDao.updateShared(DownloadSharedWithServer(id = downloadId, sharedWithServer = true))

        return Result.success()
    }
}
