/*
 * A WorkManager worker that reads a photo from the path in its input data, shrinks it to a
 * configured maximum edge, applies its EXIF rotation and JPEG-encodes it. It then uploads the
 * bytes and attaches the returned media, tagged with the input coordinates, to the trace given by
 * traceId. Any upload or attach error returns retry. Otherwise the matching entry is removed from
 * the "photos_to_save" preference set, and the remaining set is pushed to photosToSaveObservable,
 * even when the image could not be processed and nothing was sent.
 */
package com.welrebex.android.api

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.preference.PreferenceManager

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.welrebex.android.WelreBexApplication
import com.welrebex.android.api.models.route.RouteMedia
import com.welrebex.android.api.models.route.RouteMediaLocation
import com.welrebex.android.api.models.route.RouteMedias
import com.welrebex.android.utils.ConfigUtils
import com.google.android.gms.analytics.HitBuilders

import io.reactivex.subjects.PublishSubject

import java.io.ByteArrayOutputStream

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.toRequestBody

import retrofit2.HttpException

import timber.log.Timber

class UploadPhotoWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val traceId = inputData.getString("traceId")
        val photoPath = inputData.getString("photoPath")
        // Missing coordinates default to 0.0 and are sent as they are.
        val photoLatitude = inputData.getDouble("photoLatitude", 0.0)
        val photoLongitude = inputData.getDouble("photoLongitude", 0.0)
        var byteArray: ByteArray? = null

        // Without both traceId and photoPath, the worker goes straight to the success path.
        if (traceId != null && photoPath != null) {
            try {
                val exif = ExifInterface(photoPath)
                val orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)
                val rotation = when (orientation) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270
                    else -> 0
                }

                val bmOptions = BitmapFactory.Options()
                // A bounds-only decode fills outWidth and outHeight without allocating pixel
                // memory.
                bmOptions.inJustDecodeBounds = true
                BitmapFactory.decodeFile(photoPath, bmOptions)
                val photoW = bmOptions.outWidth
                val photoH = bmOptions.outHeight
                bmOptions.inSampleSize = 1
                val config = ConfigUtils.getInstance(applicationContext).config
                val maxPhotoSize = config!!.media.routeMediaFullImageSizeMaxWidthOrHeight
                var halfWidth = photoW / 2
                var halfHeight = photoH / 2
                // The sample size stays a power of two while both halves exceed the limit. With
                // 4000x3000 and a limit of 1000, the halves go 2000x1500, then 1000x750, where the
                // loop stops, giving inSampleSize 2 and a 2000x1500 decode.
                while (halfWidth > maxPhotoSize && halfHeight > maxPhotoSize) {
                    bmOptions.inSampleSize *= 2
                    halfWidth /= 2
                    halfHeight /= 2
                }

                bmOptions.inJustDecodeBounds = false
                var bitmap = BitmapFactory.decodeFile(photoPath, bmOptions)

                val w = bitmap.width
                val h = bitmap.height
                // Taking the larger ratio puts the longer side at the limit and keeps the aspect
                // ratio. For 2000x1500 at 1000, the factor is 2.0, giving 1000x750.
                val scaleFactor = Math.max(w / maxPhotoSize.toFloat(), h / maxPhotoSize.toFloat())
                if (scaleFactor > 1) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, (w / scaleFactor).toInt(),
                        (h / scaleFactor).toInt(), false)
                }

                // Rotation runs after scaling, so it works on the smaller bitmap. A 90 or 270
                // degree turn swaps width and height.
                if (rotation != 0) {
                    val matrix = Matrix()
                    matrix.postRotate(rotation.toFloat())
                    bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, false)
                }

                val stream = ByteArrayOutputStream()
                bitmap.compress(Bitmap.CompressFormat.JPEG, ConfigUtils.getInstance(applicationContext).config!!.media
                    .jpegCompressionQuality, stream)
                byteArray = stream.toByteArray()
                // Only the final bitmap is recycled after encoding.
                bitmap.recycle()
            } catch (e: Exception) {
                // A photo that cannot be processed is not uploaded
            }

            // A null byteArray means processing failed, so the upload is skipped.
            byteArray?.let { bytes ->
                val uploadError = ApiClient.getClient(applicationContext)!!.getRxApiInterface()
                    .uploadMedia(MultipartBody.Part.createFormData("uploadfile", "temp",
                        bytes.toRequestBody("image/*".toMediaTypeOrNull(), 0, bytes.size))).map { mediaFile ->
                        RouteMedia(mediaFile.id, mediaFile.master,
                            mediaFile.thumbnail, mediaFile.media, mediaFile.title, RouteMediaLocation
                                (photoLatitude, photoLongitude))
                    }
                    .flatMapCompletable{ media ->
                        ApiClient.getClient(applicationContext)!!.getRxApiInterface()
                        .addHistoricMedias(traceId, RouteMedias(listOf(media)))
                        .map {
                            (applicationContext as WelreBexApplication).defaultTracker
                                .send(HitBuilders.EventBuilder()
                                    .setCategory("Mon historique")
                                    .setAction("Ajout Photo")
                                    .build())
                            it
                        }.ignoreElement()
                    }
                    .blockingGet()

                // blockingGet returns the error, or null on success. Any error, including a
                // network or timeout failure, leads to a retry.
                val error = uploadError != null
                // The HTTP status is only logged. Any error, HTTP or not, leads to a retry.
                val code = (uploadError as? HttpException)?.code()
                Timber.d("doWork error?: %s %s", error, code)
                if (error) {
                    return Result.retry()
                }
            }
        }

        Timber.d("doWork: success %s", traceId)

        // The stored set is copied into a mutable set before an entry is removed, so the
        // preference's own set is not changed in place.
        var photosToSave: MutableSet<String>? = PreferenceManager.getDefaultSharedPreferences(applicationContext)
            .getStringSet("photos_to_save", emptySet())?.toMutableSet()
        // Entries are keyed as traceId, an underscore, then the path, for example
        // "42_/data/p.jpg". The set is saved and emitted only when that entry was present.
        if (photosToSave?.remove("${traceId}_$photoPath") == true) {
            PreferenceManager.getDefaultSharedPreferences(applicationContext).edit()
                .putStringSet("photos_to_save", photosToSave)
                .apply()
            // A PublishSubject delivers only to current subscribers, so an observer that
            // subscribes later misses this update.
            photosToSaveObservable.onNext(photosToSave)
        }
        return Result.success()
    }

    /**
     * The subject is shared by every worker run in the process.
     */
    companion object {
        @JvmStatic
        val photosToSaveObservable: PublishSubject<Set<String>> = PublishSubject.create()
    }
}
