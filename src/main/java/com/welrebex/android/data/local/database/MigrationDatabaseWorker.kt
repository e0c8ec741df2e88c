/*
 * Background worker that moves data from the older storage into the current tables, in two passes.
 * First, each active download becomes a new Download row. That row's generated id is then attached
 * to the download's migrated map tiles, and tile files left under the older path layout are
 * renamed to the new location. Second, pending traces whose stored route JSON parses and has every
 * required field become recording JSON rows. Any exception aborts the rest, is sent to Crashlytics
 * and yields a failure result; the migratedDatabase flag is set to true on both outcomes.
 */
package com.welrebex.android.data.local.database

import android.content.Context

import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters

import app.database.dao.ActiveDownloadDao
import app.database.dao.DownloadDao
import app.database.dao.MapTileDao
import app.database.dao.RecordingJsonDao
import app.database.dao.TileLayerDao
import app.database.dao.TraceDao
import app.notifications.PreferencesHelper

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.gson.Gson
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.MapTile
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.RecordingHistoricTrace
import com.welrebex.android.data.model.findTileProvider
import com.welrebex.android.data.repository.TileProvidersRepository

import java.io.File
import java.time.Instant
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class MigrationDatabaseWorker @AssistedInject constructor(
    private val tileProvidersRepository: TileProvidersRepository,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val migrationDownloadDao: ActiveDownloadDao,
    private val downloadDao: DownloadDao,
    private val migrationMapTileDao: TileLayerDao,
    private val mapTileDao: MapTileDao,
    private val migrationTraceDao: TraceDao,
    private val recordingDao: RecordingJsonDao,
    private val gson: Gson,
    private val firebaseCrashlytics: FirebaseCrashlytics,
    @Assisted context: Context,
    @Assisted workerParameters: WorkerParameters,
) : Worker(context, workerParameters) {
    override fun doWork(): Result {
        try {
            // Read once for the whole run; when it is null no provider can be found, so every
            // download with a non-blank layerId is dropped below.
            val tileProviders = tileProvidersRepository.data

            // Downloads without an id are skipped before anything is inserted for them.
            migrationDownloadDao.getActive()
                .mapNotNull { oldDownloadEntity ->
                    oldDownloadEntity.id ?: return@mapNotNull null
                    // A blank layerId counts as no layer, so such a download passes the check
                    // below with no tile layer.
                    val oldLayerOrPortalId = oldDownloadEntity.layerId?.takeIf { it.isNotBlank() }
                    // A non-numeric id finds no provider, for example "abc" gives
                    // oldLayerOrPortalId "abc" and tileProvider null, so the download is dropped
                    // at the next check.
                    val tileProvider = oldDownloadEntity.layerId?.toLongOrNull()
                        ?.let { tileProviders?.findTileProvider(it) }

                    if (oldLayerOrPortalId != null && tileProvider == null) {
                        // If layerOrPortalId is a layer but we didn't found his Tile provider layer
                        // invalidate the download
                        return@mapNotNull null
                    }
                    // The layer is matched by comparing its id as a string with layerId, so it can
                    // still be null when a provider was found.
                    val tileProviderLayer = tileProvider?.layers
                        ?.firstOrNull { tileProviderLayer -> tileProviderLayer.id.toString() == oldDownloadEntity.layerId }

                    // A parse failure is swallowed and gives a null route, so the download still
                    // migrates with a null routeId.
                    val route: RouteV1? = oldDownloadEntity.data?.let { routeString ->
                        try {
                            gson.fromJson(routeString, RouteV1::class.java)
                        } catch (e: Exception) {
                            null
                        }
                    }

                    // The name falls back to downloadId only when there is no data; data that
                    // fails to parse gives a null name. Progress is 100 only when a layer was
                    // matched. The size is truncated, for example 12.7 becomes 12, or 0 when
                    // missing.
                    val newDownloadEntity = Download(
                        routeId = route?.id,
                        name = if (oldDownloadEntity.data == null) oldDownloadEntity.downloadId else route?.name,
                        routeData = oldDownloadEntity.data,
                        tileLayerId = tileProviderLayer?.id?.toString(),
                        tileLayerName = tileProvider?.label,
                        progress = if (tileProviderLayer?.id != null) 100 else null,
                        notified = true,
                        size = oldDownloadEntity.size?.toLong() ?: 0L,
                    )
                    // Inserted before the tiles because its generated id becomes each new tile's
                    // downloadId.
                    val newDownloadId = downloadDao.insertAndGetId(newDownloadEntity)
                    // Tiles are looked up by the old download id; a tile missing its layer id, x,
                    // y or zoom is dropped.
                    migrationMapTileDao.getTileLayers(oldDownloadEntity.id).mapNotNull { oldMapTileEntity ->
                        val mapTileEntity = if (oldMapTileEntity.tileLayerId != null && oldMapTileEntity.x != null && oldMapTileEntity.y != null && oldMapTileEntity.zoom != null) {
                            MapTile(
                                downloadId = newDownloadId,
                                tileLayerId = oldMapTileEntity.tileLayerId,
                                x = oldMapTileEntity.x,
                                y = oldMapTileEntity.y,
                                zoom = oldMapTileEntity.zoom,
                            )
                        } else {
                            null
                        } ?: return@mapNotNull null

                        val outputTileFile = mapTileEntity.toFile(applicationContext.getExternalFilesDir(null))
                        // A rename is only tried when no file exists at the new path and the
                        // download's layer was matched.
                        if (!outputTileFile.exists() && tileProviderLayer != null) {
                            // Tiles stored under the older path layout are renamed so they are restored
                            val extension =
                                (tileProviderLayer.getUrlFromTile(0, 0, 0).split(".").let {
                                    when {
                                        it.size > 1 -> it[it.lastIndex]
                                        else -> ""
                                    }
                                }).let {
                                    // A longer or empty extension is most likely not a tile file extension
                                    if (it.length > 3 || it.isEmpty()) {
                                        "jpg"
                                    } else {
                                        it
                                    }
                                }
                            // The older layout is tiles/<layerId>/<zoom>/<y>/<x>.<extension> under
                            // the app's external files directory.
                            val oldTileFile = File(
                                File(
                                    applicationContext.getExternalFilesDir(null),
                                    "/tiles/" + mapTileEntity.tileLayerId + "/" + mapTileEntity.zoom + "/" + mapTileEntity.y + "/",
                                ),
                                mapTileEntity.x.toString() + "." + extension,
                            )
                            if (oldTileFile.exists()) {
                                // The result of renameTo is not checked; the tile row is inserted
                                // whether or not a file was moved.
                                oldTileFile.renameTo(outputTileFile)
                            }
                        }

                        // Every kept tile of this download is inserted in one batch below.
                        mapTileEntity
                    }.let { mapTileEntities ->
                        mapTileDao.insertAll(mapTileEntities)
                    }
                }
            // A trace is dropped when it has no data, its JSON fails to parse, or any required
            // field is null; activity, duration, distance, waypoints and medias are never a reason
            // to drop it.
            val newRecordings = migrationTraceDao.getPendingTraces().mapNotNull { pendingTrace ->
                pendingTrace.data?.let { routeString ->
                    val route = try {
                        gson.fromJson(routeString, RouteV1::class.java)
                    } catch (e: Exception) {
                        null
                    } ?: return@mapNotNull null

                    val name = route.name ?: return@mapNotNull null
                    val activityId = route.activityId
                    // The stored creation date is in seconds, so for example 1500000000 becomes
                    // 1500000000000 epoch milliseconds.
                    val creationDate = Instant.ofEpochMilli(route.creationDate * 1000)
                    val shape = route.shape ?: return@mapNotNull null
                    val encodedElevations = route.elevation.encodedData ?: return@mapNotNull null
                    val encodedTimestamps = route.timestampEncoded ?: return@mapNotNull null
                    val duration = route.duration
                    // Distance and both speeds are truncated to whole numbers, for example an
                    // average speed of 3.9 becomes 3.
                    val distance = route.distance.toLong()
                    val ascent = route.elevation.ascent?.toLong() ?: return@mapNotNull null
                    val descent = route.elevation.descent?.toLong() ?: return@mapNotNull null
                    val minElevation = route.elevation.min ?: return@mapNotNull null
                    val maxElevation = route.elevation.max ?: return@mapNotNull null
                    val avgSpeed = route.speed?.avg?.toLong() ?: return@mapNotNull null
                    val maxSpeed = route.speed?.max?.toLong() ?: return@mapNotNull null
                    val barometric = route.elevation.barometric ?: return@mapNotNull null
                    // Missing waypoint or media lists become empty instead of dropping the trace.
                    val waypoints = route.poiList ?: emptyList()
                    // Only id, thumbnail and full image are carried over; the master image URL is
                    // not.
                    val medias = (route.medias ?: emptyList()).map { Media(it.id, it.thumbnail, it.full) }
                    val timeZone = route.timeZone ?: return@mapNotNull null

                    RecordingHistoricTrace(
                        name = name,
                        activity = activityId,
                        startedAt = creationDate,
                        pointShapeEncoded = shape,
                        pointElevationEncoded = encodedElevations,
                        pointTimestampEncoded = encodedTimestamps,
                        durationInSecond = duration,
                        lengthInMeter = distance,
                        ascentInMeter = ascent,
                        descentInMeter = descent,
                        elevationMinInMeter = minElevation,
                        elevationMaxInMeter = maxElevation,
                        speedAvgInMeterPerSecond = avgSpeed,
                        speedMaxInMeterPerSecond = maxSpeed,
                        isBarometricElevation = barometric,
                        poiList = waypoints,
                        photos = medias,
                        timeZone = timeZone,
                    ).toRecordingJson(gson)
                }
            }
            // Blocks the worker thread until the batch insert completes; an error from it is
            // handled by the catch below.
            recordingDao.insertAll(newRecordings).blockingAwait()
        } catch (e: Exception) {
            // The flag is set on failure as well, and the exception is recorded before the failure
            // result is returned.
            sharedPreferencesHelper.migratedDatabase.set(true)
            firebaseCrashlytics.recordException(e)
            return Result.failure()
        }
        // Reached only when both passes finished without an exception.
        sharedPreferencesHelper.migratedDatabase.set(true)
        return Result.success()
    }
}
