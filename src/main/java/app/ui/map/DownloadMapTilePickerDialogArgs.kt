/*
 * Rebuilds the tile picker's navigation arguments from either a Bundle or a SavedStateHandle, with
 * both paths applying the same defaults: routeId falls back to 0 and coordinateBounds to null when
 * the key is absent. The type check on CoordinateBounds runs before reading, so an unsupported
 * type fails with a clear exception instead of a bad cast.
 */
package app.ui.map

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.mapbox.maps.CoordinateBounds
import java.io.Serializable

data class DownloadMapTilePickerDialogArgs(
    val routeId: Long = 0,
    val coordinateBounds: CoordinateBounds? = null
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): DownloadMapTilePickerDialogArgs {
            // Setting the class loader lets the Bundle unmarshal a Parcelable coordinateBounds
            // using this class's loader.
            bundle.classLoader = DownloadMapTilePickerDialogArgs::class.java.classLoader
            return DownloadMapTilePickerDialogArgs(
                if (bundle.containsKey("routeId")) bundle.getLong("routeId") else 0,
                if (bundle.containsKey("coordinateBounds")) {
                    if (Parcelable::class.java.isAssignableFrom(CoordinateBounds::class.java) ||
                        Serializable::class.java.isAssignableFrom(CoordinateBounds::class.java)
                    ) {
                        // A key present with a null value yields null here rather than an error.
                        bundle.get("coordinateBounds") as CoordinateBounds?
                    } else {
                        throw UnsupportedOperationException(
                            CoordinateBounds::class.java.name +
                                    " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                } else {
                    null
                }
            )
        }

        fun fromSavedStateHandle(
            savedStateHandle: SavedStateHandle
        ):
                DownloadMapTilePickerDialogArgs {
            return DownloadMapTilePickerDialogArgs(
                if (savedStateHandle.contains("routeId")) {
                    // Unlike the Bundle path, a routeId key stored with a null value throws
                    // instead of falling back to 0.
                    savedStateHandle.get<Long>("routeId") ?:
                            throw IllegalArgumentException(
                                "Argument \"routeId\" of type long does not support null values"
                            )
                } else {
                    0
                },
                if (savedStateHandle.contains("coordinateBounds")) {
                    if (Parcelable::class.java.isAssignableFrom(CoordinateBounds::class.java) ||
                        Serializable::class.java.isAssignableFrom(CoordinateBounds::class.java)
                    ) {
                        // The stored value is returned as CoordinateBounds? through the inferred
                        // generic type, without a checked cast.
                        savedStateHandle["coordinateBounds"]
                    } else {
                        throw UnsupportedOperationException(
                            CoordinateBounds::class.java.name +
                                    " must implement Parcelable or Serializable or must be an Enum."
                        )
                    }
                } else {
                    null
                }
            )
        }
    }
}
