/*
 * Turns a list of media into one sequential WorkManager chain of UploadPhotoWorker requests, one
 * per item. Each request carries the route data, file path, coordinates and its position in the
 * batch. It is tagged with the route id and limited to non-roaming networks. The Uri variant wraps
 * each Uri in a Media with only the image path set and reuses the same chain building.
 */
package app.util

import android.net.Uri
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkContinuation
import androidx.work.WorkManager
import androidx.work.workDataOf
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.service.UploadPhotoWorker

/**
 * Enqueue photo uploads as a chain of work requests
 */
fun List<Media>.enqueuePhotoUploads(
    workManager: WorkManager,
    routeId: Long,
    isTrace: Boolean,
    routeName: String,
): WorkContinuation? {
    // This is seconds since the epoch as an Int, shared by every request built in this call. For
    // example, 12_345_678 ms becomes 12_345.
    val sessionId = (System.currentTimeMillis() / 1000).toInt()

    // Prepare chained work requests
    var continuation: WorkContinuation? = null
    // For the second of three items the worker gets photoIndex 1 and photoCount 3. A missing
    // latitude or longitude is sent as 0.0.
    forEachIndexed { index, media ->
        // Pass file path to worker
        val data =
            workDataOf(
                "sessionId" to sessionId,
                "routeId" to routeId,
                "routeName" to routeName,
                "routeIsTrace" to isTrace,
                "photoPath" to media.urlFullImage,
                "photoLatitude" to (media.latitude ?: 0.0),
                "photoLongitude" to (media.longitude ?: 0.0),
                "photoIndex" to index,
                "photoCount" to size,
            )

        // Don't use roaming connection
        val constraints =
            Constraints
                .Builder()
                .setRequiredNetworkType(NetworkType.NOT_ROAMING)
                .build()

        // Build one-time request
        val workRequest =
            OneTimeWorkRequestBuilder<UploadPhotoWorker>()
                .addTag(routeId.toString())
                .setInputData(data)
                .setConstraints(constraints)
                .build()

        // Chain requests
        val current = continuation
        // The first request starts the chain and each later one is appended with then. Each upload
        // runs only after the previous one succeeds, and a failure stops the rest.
        continuation =
            if (current == null) {
                workManager.beginWith(workRequest)
            } else {
                current.then(workRequest)
            }
    }

    // The result is null for an empty list. Nothing runs until the caller calls enqueue() on it.
    return continuation
}

/**
 * Enqueue uploads for a list of [Uri]
 */
fun List<Uri>.enqueueUriUploads(
    workManager: WorkManager,
    routeId: Long,
    isTrace: Boolean,
    routeName: String,
): WorkContinuation? =
    map { Media(urlFullImage = it.toString()) }.enqueuePhotoUploads(
        workManager = workManager,
        routeId = routeId,
        isTrace = isTrace,
        routeName = routeName,
    )
