/*
 * Deletes one download's tile files from external storage while sparing any tile that another
 * download also holds, then removes that download's tile rows. Tiles are compared as values with
 * their download id zeroed, so a plain set difference finds the positions unique to this download.
 * Any failure retries the work.
 */
package com.welrebex.android.data.service

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.database.dao.DownloadDao
import app.database.dao.MapTileDao
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class RemoveDownloadTilesWorker @AssistedInject constructor(
    private val downloadDao: DownloadDao,
    private val mapTileDao: MapTileDao,
    @Assisted context: Context,
    @Assisted workerParameters: WorkerParameters,
) : Worker(context, workerParameters) {
    companion object {
    }

    override fun doWork(): Result {
        // -1 stands for a missing id and fails the work without retry.
        val tileLayerId = inputData.getLong("tileLayerId", -1)
        if (tileLayerId == -1L) {
            return Result.failure()
        }
        // runAttemptCount starts at 0, so the fifth run gives up and reports success to stop
        // retrying, leaving the rows in place.
        if (this.runAttemptCount > 3) {
            return Result.success()
        }

        try {
            // Ids are reset so that tiles compare by their position only
            val tilesInCurrentDownload =
                mapTileDao
                    .getByDownloadId(tileLayerId)
                    .map {
                        it.copy(downloadId = 0)
                    }.toSet()

            val tilesInDownloads =
                downloadDao
                    .getAll()
                    .map { downloads ->
                        downloads
                            .filter {
                                it.id != tileLayerId
                            }.map { download ->
                                mapTileDao
                                    .getByDownloadId(download.id)
                                    .map {
                                        it.copy(downloadId = 0)
                                    }.toSet()
                            }.flatten()
                            .toSet()
                    }.blockingGet()

            // Example: this download holds tiles A, B and C and another download holds B, so only
            // the files for A and C are deleted.
            val tilesToDelete = tilesInCurrentDownload.minus(tilesInDownloads)

            tilesToDelete.forEach {
                val tileFile = it.toFile(applicationContext.getExternalFilesDir(null))
                tileFile.delete()
            }

            // Rows are removed only after the files, so a retry after a file error can still look
            // up this download's tiles.
            mapTileDao.deleteByDownloadId(tileLayerId).blockingAwait()
        } catch (e: Exception) {
            return Result.retry()
        }

        return Result.success()
    }
}
