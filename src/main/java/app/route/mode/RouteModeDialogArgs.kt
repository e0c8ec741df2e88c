/*
 * Navigation arguments for the route mode dialog. They carry the preselected RouteShapeMode and a
 * request code that the caller uses to match the dialog's result. fromBundle reads both values
 * from a Bundle, falling back to defaults when a key is absent. Equality and hashing use both
 * fields, so equal args built from separate bundles compare equal.
 */
package app.route.mode

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.RouteShapeMode
import java.io.Serializable

class RouteModeDialogArgs(
    val mode: RouteShapeMode,
    val requestCode: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RouteModeDialogArgs {
            // The class loader is set before any read so that the bundle can unmarshal the stored
            // RouteShapeMode value.
            bundle.classLoader = RouteModeDialogArgs::class.java.classLoader
            val mode : RouteShapeMode
            if (bundle.containsKey("mode")) {
                // Only Parcelable or Serializable types can be read from a Bundle, so any other
                // mode type throws rather than being cast.
                if (Parcelable::class.java.isAssignableFrom(RouteShapeMode::class.java) ||
                    Serializable::class.java.isAssignableFrom(RouteShapeMode::class.java)
                ) {
                    // A key that is present but holds null is rejected instead of falling back to
                    // BIKE.
                    mode = bundle.get("mode") as RouteShapeMode? ?: throw IllegalArgumentException("Argument \"mode\" is marked as non-null but was passed a null value.")
                } else {
                    throw UnsupportedOperationException(RouteShapeMode::class.java.name + " must implement Parcelable or Serializable or must be an Enum.")
                }
            } else {
                // An absent key defaults to BIKE, and an absent request code defaults to 0.
                mode = RouteShapeMode.BIKE
            }
            val requestCode : Int
            if (bundle.containsKey("requestCode")) {
                requestCode = bundle.getInt("requestCode")
            } else {
                requestCode = 0
            }
            return RouteModeDialogArgs(mode, requestCode)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is RouteModeDialogArgs) return false
        if (mode != other.mode) return false
        if (requestCode != other.requestCode) return false
        return true
    }

    override fun hashCode(): Int {
        var result = mode.hashCode()
        // Uses the usual 31-multiplier combination, so two args with the same mode but different
        // request codes hash differently.
        result = 31 * result + requestCode
        return result
    }

    override fun toString(): String {
        return "CreateRouteModeDialogArgs(mode=$mode, requestCode=$requestCode)"
    }
}
