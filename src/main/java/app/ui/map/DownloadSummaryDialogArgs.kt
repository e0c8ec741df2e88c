/*
 * Holds the navigation arguments of a dialog, a route id, an optional map point and a zoom, and
 * rebuilds them from either a Bundle or a SavedStateHandle. Both factories read each key on its
 * own and fall back to 0L, null and 0.0f when the key is absent, so no argument is required. Only
 * the SavedStateHandle path rejects a routeId or zoom that is present but null.
 */
package app.ui.map

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.mapbox.geojson.Point
import java.io.Serializable

data class DownloadSummaryDialogArgs(
    val routeId: Long,
    val point: Point?,
    val zoom: Float
) : NavArgs {
    @Suppress("unchecked_cast")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): app.ui.map.DownloadSummaryDialogArgs {
            // Setting the class loader before any read lets a Parcelable stored under "point" be
            // unmarshalled with this app's classes.
            bundle.classLoader = app.ui.map.DownloadSummaryDialogArgs::class.java.classLoader
            val __routeId : Long
            if (bundle.containsKey("routeId")) {
                __routeId = bundle.getLong("routeId")
            } else {
                // With an absent key each field takes its default, so an empty Bundle yields
                // DownloadSummaryDialogArgs(0L, null, 0.0f).
                __routeId = 0L
            }
            val __point : Point?
            if (bundle.containsKey("point")) {
                // The check tests the declared Point class, not the stored value, so it gives the
                // same answer on every call; only if it failed would any bundle holding "point"
                // throw.
                if (Parcelable::class.java.isAssignableFrom(Point::class.java) ||
                        Serializable::class.java.isAssignableFrom(Point::class.java)) {
                    __point = bundle.get("point") as Point?
                } else {
                    throw UnsupportedOperationException(Point::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __point = null
            }
            val __zoom : Float
            if (bundle.containsKey("zoom")) {
                __zoom = bundle.getFloat("zoom")
            } else {
                __zoom = 0.0f
            }
            return app.ui.map.DownloadSummaryDialogArgs(__routeId, __point, __zoom)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                app.ui.map.DownloadSummaryDialogArgs {
            val __routeId : Long?
            if (savedStateHandle.contains("routeId")) {
                // The value is read as a nullable Long so that a stored null can be caught here
                // instead of being unboxed into a primitive.
                __routeId = savedStateHandle["routeId"]
                if (__routeId == null) {
                    throw IllegalArgumentException("Argument \"routeId\" of type long does not support null values")
                }
            } else {
                __routeId = 0L
            }
            val __point : Point?
            if (savedStateHandle.contains("point")) {
                if (Parcelable::class.java.isAssignableFrom(Point::class.java) ||
                        Serializable::class.java.isAssignableFrom(Point::class.java)) {
                    __point = savedStateHandle["point"]
                } else {
                    throw UnsupportedOperationException(Point::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                __point = null
            }
            val __zoom : Float?
            if (savedStateHandle.contains("zoom")) {
                __zoom = savedStateHandle["zoom"]
                if (__zoom == null) {
                    throw IllegalArgumentException("Argument \"zoom\" of type float does not support null values")
                }
            } else {
                __zoom = 0.0f
            }
            return app.ui.map.DownloadSummaryDialogArgs(__routeId, __point, __zoom)
        }
    }

}
