/*
 * Navigation arguments for a photo chooser dialog: two required Media arrays and an optional
 * request code, rebuilt from a Bundle by fromBundle. A missing required key or a null array
 * throws, while a missing request code falls back to 0.
 */
package app.route.args

import android.os.Bundle
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.Media

data class RoutePhotoChooserDialogArgs(
    val photos: Array<Media>,
    val selectedPhotos: Array<Media>,
    val requestCode: Int = 0
) : NavArgs {

    companion object Factory {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RoutePhotoChooserDialogArgs {
            // The class loader is set first so the Media parcelables can be unmarshalled.
            bundle.classLoader = RoutePhotoChooserDialogArgs::class.java.classLoader
            return RoutePhotoChooserDialogArgs(
                if (bundle.containsKey("photos")) {
                    // Each element is cast to Media, so a foreign parcelable throws
                    // ClassCastException; a null array fails requireNotNull with
                    // IllegalArgumentException.
                    requireNotNull(bundle.getParcelableArray("photos")?.map { it as Media }?.toTypedArray()) { "Argument \"photos\" is marked as non-null but was passed a null value." }
                } else {
                    throw IllegalArgumentException("Required argument \"photos\" is missing and does not have an android:defaultValue")
                },
                if (bundle.containsKey("selectedPhotos")) {
                    requireNotNull(bundle.getParcelableArray("selectedPhotos")?.map { it as Media }?.toTypedArray()) { "Argument \"selectedPhotos\" is marked as non-null but was passed a null value." }
                } else {
                    throw IllegalArgumentException("Required argument \"selectedPhotos\" is missing and does not have an android:defaultValue")
                },
                if (bundle.containsKey("requestCode")) {
                    bundle.getInt("requestCode")
                } else {
                    0
                }
            )
        }
    }

    override fun hashCode(): Int {
        // Hashes array contents, so different array instances holding equal Media elements give
        // the same code.
        var result = photos.contentHashCode()
        result = 31 * result + selectedPhotos.contentHashCode()
        result = 31 * result + requestCode
        return result
    }
}
