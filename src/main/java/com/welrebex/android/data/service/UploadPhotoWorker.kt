/*
 * Builds one JPEG from a photo uri and uploads it as either a trace image or a route photo, while
 * keeping a per-session progress notification up to date. doWork reads and checks the input data,
 * calls compressPhoto for the bytes, blocks on the upload, and then advances the notification
 * through reportProgress. IO failures ask WorkManager to retry the job, and any other failure
 * counts as finished so that progress still moves on.
 */
package com.welrebex.android.data.service

import android.content.ContentResolver
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.net.Uri
import androidx.core.net.toUri
import androidx.exifinterface.media.ExifInterface
import androidx.work.ListenableWorker.Result
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.work.workDataOf
import app.notifications.NotificationHelper
import api.RouteRepository
import api.TraceRepository
import com.welrebex.android.data.repository.ConfigRepository
import java.io.ByteArrayOutputStream
import java.io.IOException
import dagger.assisted.Assisted
import dagger.assisted.AssistedInject

class UploadPhotoWorker @AssistedInject constructor(
    private val configRepository: ConfigRepository,
    private val notificationHelper: NotificationHelper,
    private val routeApiInterfaceImpl: RouteRepository,
    private val traceApiInterfaceImpl: TraceRepository,
    private val contentResolver: ContentResolver,
    @Assisted context: Context,
    @Assisted workerParameters: WorkerParameters
) : Worker(context, workerParameters) {

    override fun doWork(): Result {
        // A missing or negative sessionId, photoIndex or photoCount, or a missing photoPath, ends
        // the job as success, so bad input is never retried.
        val sessionId = inputData.getInt("sessionId", -1).takeIf { it >= 0 } ?: return Result.success()
        val routeId = inputData.getLong("routeId", 0L).takeIf { it >= 0 } ?: return Result.success()
        val routeName = inputData.getString("routeName") ?: ""
        val routeIsTrace = inputData.getBoolean("routeIsTrace", false)
        val photoUri = inputData.getString("photoPath")?.toUri() ?: return Result.success()
        val photoLat = inputData.getDouble("photoLatitude", 0.0)
        val photoLon = inputData.getDouble("photoLongitude", 0.0)
        val photoIndex = inputData.getInt("photoIndex", -1).takeIf { it >= 0 } ?: return Result.success()
        val totalPhotos = inputData.getInt("photoCount", -1).takeIf { it >= 0 } ?: return Result.success()

        // Only the first photo posts the notification at 0 progress, and later updates reuse
        // sessionId as the notification id.
        if (photoIndex == 0)
            notificationHelper.notifyIfPermitted(sessionId, notificationHelper.buildRouteNotification(0f, routeName))

        try {
            // A null result, from a uri that can't be opened or an image that can't be decoded,
            // skips the upload but still counts as done.
            compressPhoto(photoUri)?.let {
                if (routeIsTrace)
                    // blockingGet waits on the worker thread, because doWork must return its
                    // Result synchronously.
                    traceApiInterfaceImpl.uploadTraceImage(routeId, it, null, photoLat, photoLon).blockingGet()
                else
                    routeApiInterfaceImpl.uploadRoutePhoto(routeId, it, null, photoLat, photoLon).blockingGet()
            }
            return Result.success(workDataOf("routeId" to routeId)).also { reportProgress(this, sessionId, photoIndex, totalPhotos, routeName) }
        } catch (e: Exception) {
            // Catches an IOException thrown directly or wrapped one level deep, as RxJava's
            // blockingGet wraps checked exceptions. In that case the progress notification is not
            // advanced.
            if (e is IOException || e.cause is IOException) return Result.retry()
            return Result.success(workDataOf("routeId" to routeId)).also { reportProgress(this, sessionId, photoIndex, totalPhotos, routeName) }
        }
    }

    /**
     * Returns JPEG bytes whose longer side is at most the configured limit, with EXIF rotation
     * applied, or null. The uri is opened twice because the first pass only reads EXIF headers.
     */
    private fun compressPhoto(uri: Uri): ByteArray? {
        val imageMaxSize = try {
            // Falls back to 1000 px when the config can't be loaded.
            configRepository.asyncData.blockingGet().media.fullImageSizeMaxWidthOrHeight
        } catch (_: Exception) {
            1000
        }

        val bitmapOptions = BitmapFactory.Options()
        bitmapOptions.inSampleSize = 1

        var rotation = 0
        contentResolver.openInputStream(uri)?.use {
            val exifInterface = ExifInterface(it)
            val orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
            rotation = when (orientation) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90
                ExifInterface.ORIENTATION_ROTATE_180 -> 180
                ExifInterface.ORIENTATION_ROTATE_270 -> 270
                else -> 0
            }
            var width = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, 0)
            var height = exifInterface.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, 0)
            // Example with a limit of 1000: EXIF size 4000x3000 becomes 2000x1500 and then
            // 1000x750, which stops the loop at inSampleSize 4. A missing EXIF size of 0 leaves
            // the sample size at 1.
            while (width > imageMaxSize && height > imageMaxSize) {
                bitmapOptions.inSampleSize *= 2
                width /= 2
                height /= 2
            }
        }

        return contentResolver.openInputStream(uri)?.use {
            var bitmap = BitmapFactory.decodeStream(it, null, bitmapOptions) ?: return@use null
            // Takes the larger of the two ratios, so the longer side lands exactly on the limit.
            // For example, 1600x1200 gives 1.6, which scales to 1000x750.
            val scaleFactor = (bitmap.width / imageMaxSize.toFloat()).coerceAtLeast(bitmap.height / imageMaxSize.toFloat())
            if (scaleFactor > 1f)
                bitmap = Bitmap.createScaledBitmap(bitmap, (bitmap.width / scaleFactor).toInt(), (bitmap.height / scaleFactor).toInt(), false)
            if (rotation != 0) {
                val matrix = Matrix()
                matrix.postRotate(rotation.toFloat())
                // Rotation runs after scaling, so it works on the smaller bitmap. For 90 and 270
                // degrees the width and height swap.
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
            }
            val outputStream = ByteArrayOutputStream()
            val compressionQuality = try {
                configRepository.asyncData.blockingGet().media.jpegCompressionQuality
            } catch (_: Exception) {
                90
            }
            bitmap.compress(Bitmap.CompressFormat.JPEG, compressionQuality, outputStream)
            // Safe to recycle here because the pixels have already been encoded into outputStream.
            bitmap.recycle()
            outputStream.toByteArray()
        }
    }

    companion object {
        /**
         * Progress is (photoNr + 1) / totalPhotos, so the third of four photos (photoNr 2) shows
         * 0.75.
         */
        private fun reportProgress(worker: UploadPhotoWorker, notificationId: Int, photoNr: Int, totalPhotos: Int, routeName: String) =
            worker.notificationHelper.notifyIfPermitted(notificationId, worker.notificationHelper.buildRouteNotification((photoNr + 1f) / totalPhotos, routeName))
    }
}
