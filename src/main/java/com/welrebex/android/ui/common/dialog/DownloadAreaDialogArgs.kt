/*
 * Rebuilds the download-area dialog's arguments from either a Bundle or a SavedStateHandle,
 * reading the same four keys in the same order in both paths. Each key is optional: a missing
 * download, overlayDownloads or point becomes null, and a missing zoom becomes 0f. The two readers
 * must be edited together, since a key renamed in only one of them would read as absent without
 * any error.
 */
package com.welrebex.android.ui.common.dialog

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import com.mapbox.geojson.Point
import com.welrebex.android.data.model.Download
import androidx.navigation.NavArgs
import java.io.Serializable

data class DownloadAreaDialogArgs(
    val download: Download?,
    val overlayDownloads: Array<Download>?,
    val point: Point?,
    val zoom: Float,
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DownloadAreaDialogArgs {
            // The Bundle needs the app's class loader to unparcel Download and Point; without it
            // the lookups below can fail to find those classes.
            bundle.classLoader = DownloadAreaDialogArgs::class.java.classLoader
            val download: Download?
            if (!bundle.containsKey("download")) {
                download = null
            } else {
                // The type is fixed, so this reflection check gives the same answer on every call.
                // It can throw only when the key is present and Download is neither Parcelable nor
                // Serializable.
                if (!Parcelable::class.java.isAssignableFrom(Download::class.java) && !Serializable::class.java.isAssignableFrom(Download::class.java)) {
                    throw UnsupportedOperationException("${Download::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }

                // A stored null yields null; a value of another type throws ClassCastException.
                download = bundle["download"] as Download?
            }

            val overlayDownloads: Array<Download>?
            if (!bundle.containsKey("overlayDownloads")) {
                overlayDownloads = null
            } else {
                // The array comes back typed as Parcelable, so each element is cast to Download
                // one at a time. A single element of another type throws, and a stored null array
                // stays null.
                overlayDownloads = bundle.getParcelableArray("overlayDownloads")?.map { it as Download }?.toTypedArray()
            }

            val point: Point?
            if (!bundle.containsKey("point")) {
                point = null
            } else {
                if (!Parcelable::class.java.isAssignableFrom(Point::class.java) && !Serializable::class.java.isAssignableFrom(Point::class.java)) {
                    throw UnsupportedOperationException("${Point::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }

                point = bundle["point"] as Point?
            }

            // getFloat also returns 0f when the key is present but holds null or a non-float
            // value, so reading zoom never fails here.
            return DownloadAreaDialogArgs(
                download = download,
                overlayDownloads = overlayDownloads,
                point = point,
                zoom = if (bundle.containsKey(
                        "zoom"
                    )
                ) bundle.getFloat("zoom") else 0.0f
            )
        }

        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): DownloadAreaDialogArgs {
            val download: Download?
            if (!savedStateHandle.contains("download")) {
                download = null
            } else {
                if (!Parcelable::class.java.isAssignableFrom(Download::class.java) && !Serializable::class.java.isAssignableFrom(Download::class.java)) {
                    throw UnsupportedOperationException("${Download::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }

                download = savedStateHandle.get<Download>("download")
            }

            val overlayDownloads: Array<Download>?
            if (!savedStateHandle.contains("overlayDownloads")) {
                overlayDownloads = null
            } else {
                overlayDownloads = savedStateHandle.get<Array<Parcelable>>("overlayDownloads")?.map { it as Download }?.toTypedArray()
            }

            val point: Point?
            if (!savedStateHandle.contains("point")) {
                point = null
            } else {
                if (!Parcelable::class.java.isAssignableFrom(Point::class.java) && !Serializable::class.java.isAssignableFrom(Point::class.java)) {
                    throw UnsupportedOperationException("${Point::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }

                point = savedStateHandle.get<Point>("point")
            }

            var zoom:Float = 0f
            if (savedStateHandle.contains("zoom")) {
                // Unlike fromBundle, a zoom key that is present with a null value throws instead
                // of falling back to 0f.
                zoom=savedStateHandle.get<Float>("zoom")
                    ?: throw IllegalArgumentException("Argument \"zoom\" of type float does not support null values")
            }

            return DownloadAreaDialogArgs(
                download = download, overlayDownloads = overlayDownloads, point = point,
                zoom = zoom
            )
        }
    }
}
