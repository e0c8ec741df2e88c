/*
 * Carries the arguments of the map layers dialog: the bounds to work with and two flags for
 * whether the routes and POI tabs are allowed. Its factories follow the same per-key pattern as
 * DownloadSummaryDialogArgs, but coordinateBounds is required. Both fromBundle and
 * fromSavedStateHandle throw IllegalArgumentException when that key is absent. A key that is
 * present with a null value is still accepted, because the property is nullable.
 */
package app.ui.map

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.mapbox.maps.CoordinateBounds
import java.io.Serializable

data class MapLayersDialogArgs(
    val coordinateBounds: CoordinateBounds?,
    val allowRoutesTab: Boolean,
    val allowPoiTab: Boolean,
) : NavArgs {
    @Suppress("unchecked_cast")
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): app.ui.map.MapLayersDialogArgs {
            // The class loader is set first so that a Parcelable stored under "coordinateBounds"
            // is created with this app's classes.
            bundle.classLoader = app.ui.map.MapLayersDialogArgs::class.java.classLoader
            val __coordinateBounds : CoordinateBounds?
            if (bundle.containsKey("coordinateBounds")) {
                // This is a check on the declared type only, so it passes or fails the same way
                // for every Bundle.
                if (Parcelable::class.java.isAssignableFrom(CoordinateBounds::class.java) ||
                        Serializable::class.java.isAssignableFrom(CoordinateBounds::class.java)) {
                    __coordinateBounds = bundle.get("coordinateBounds") as CoordinateBounds?
                } else {
                    throw UnsupportedOperationException(CoordinateBounds::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // A missing bounds key is an error, not a default, so the tab flags are never read
                // for such a Bundle.
                throw IllegalArgumentException("Required argument \"coordinateBounds\" is missing and does not have an android:defaultValue")
            }
            val __allowRoutesTab : Boolean
            if (bundle.containsKey("allowRoutesTab")) {
                __allowRoutesTab = bundle.getBoolean("allowRoutesTab")
            } else {
                // The two flags default in opposite directions: a Bundle holding only
                // coordinateBounds yields (bounds, false, true), with the routes tab off unless
                // asked for and the POI tab on unless turned off.
                __allowRoutesTab = false
            }
            val __allowPoiTab : Boolean
            if (bundle.containsKey("allowPoiTab")) {
                __allowPoiTab = bundle.getBoolean("allowPoiTab")
            } else {
                __allowPoiTab = true
            }
            return app.ui.map.MapLayersDialogArgs(__coordinateBounds, __allowRoutesTab, __allowPoiTab)
        }

        @JvmStatic
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle):
                app.ui.map.MapLayersDialogArgs {
            val __coordinateBounds : CoordinateBounds?
            if (savedStateHandle.contains("coordinateBounds")) {
                if (Parcelable::class.java.isAssignableFrom(CoordinateBounds::class.java) ||
                        Serializable::class.java.isAssignableFrom(CoordinateBounds::class.java)) {
                    __coordinateBounds = savedStateHandle["coordinateBounds"]
                } else {
                    throw UnsupportedOperationException(CoordinateBounds::class.java.name +
                            " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                throw IllegalArgumentException("Required argument \"coordinateBounds\" is missing and does not have an android:defaultValue")
            }
            val __allowRoutesTab : Boolean?
            if (savedStateHandle.contains("allowRoutesTab")) {
                // The value is read boxed so that an explicit null stored under the key is
                // rejected instead of becoming false.
                __allowRoutesTab = savedStateHandle["allowRoutesTab"]
                if (__allowRoutesTab == null) {
                    throw IllegalArgumentException("Argument \"allowRoutesTab\" of type boolean does not support null values")
                }
            } else {
                __allowRoutesTab = false
            }
            val __allowPoiTab : Boolean?
            if (savedStateHandle.contains("allowPoiTab")) {
                __allowPoiTab = savedStateHandle["allowPoiTab"]
                if (__allowPoiTab == null) {
                    throw IllegalArgumentException("Argument \"allowPoiTab\" of type boolean does not support null values")
                }
            } else {
                // This default matches fromBundle, so both paths give the same arguments for the
                // same missing keys.
                __allowPoiTab = true
            }
            return app.ui.map.MapLayersDialogArgs(__coordinateBounds,
                    __allowRoutesTab, __allowPoiTab)
        }
    }
}
