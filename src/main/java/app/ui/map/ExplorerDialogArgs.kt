/*
 * Reads the explorer dialog's optional feature and requestCode arguments from a Bundle. An absent
 * key gives null for feature and 0 for requestCode.
 */
package app.ui.map

import android.os.Bundle
import android.os.Parcelable
import com.welrebex.android.data.model.Feature
import androidx.navigation.NavArgs
import java.io.Serializable

data class ExplorerDialogArgs(
    val feature: Feature? = null,
    val requestCode: Int = 0
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ExplorerDialogArgs {
            bundle.classLoader = ExplorerDialogArgs::class.java.classLoader
            val __feature: Feature? = if (bundle.containsKey("feature")) {
                // The type check runs only when the key is present. A Feature type that is neither
                // Parcelable nor Serializable fails with UnsupportedOperationException. A present
                // key that holds null still yields a null feature.
                if (Parcelable::class.java.isAssignableFrom(Feature::class.java) ||
                    Serializable::class.java.isAssignableFrom(Feature::class.java)
                ) {
                    bundle.get("feature") as Feature?
                } else {
                    throw UnsupportedOperationException(Feature::class.java.name +
                        " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                null
            }
            val requestCode = if (bundle.containsKey("requestCode")) {
                bundle.getInt("requestCode")
            } else {
                0
            }
            return ExplorerDialogArgs(__feature, requestCode)
        }
    }
}
