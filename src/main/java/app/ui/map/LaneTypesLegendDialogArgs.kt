/*
 * Rebuilds the legend dialog's arguments from a Bundle. Both keys are required, and roadClasses is
 * checked first, so a missing key throws IllegalArgumentException naming it. The two fields differ
 * in nullability: roadClasses may be stored as null, but systemUnit may not.
 */
package app.ui.map

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.remote.RoadClasses
import java.io.Serializable

data class LaneTypesLegendDialogArgs(
    val roadClasses: RoadClasses?,
    val systemUnit: SystemUnit
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): LaneTypesLegendDialogArgs {
            // This is set first so parcelled values in the bundle resolve through this class's
            // loader.
            bundle.classLoader = LaneTypesLegendDialogArgs::class.java.classLoader
            val roadClasses: RoadClasses?
            if (bundle.containsKey("roadClasses")) {
                // Each field's class must be Parcelable or Serializable, or
                // UnsupportedOperationException is thrown. This depends only on the class, never
                // on the bundle.
                if (!Parcelable::class.java.isAssignableFrom(RoadClasses::class.java) && !Serializable::class.java.isAssignableFrom(
                        RoadClasses::class.java)) {
                    throw UnsupportedOperationException("${RoadClasses::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // There is no elvis here: the key must exist, but a stored null is accepted and
                // passed on as null.
                roadClasses = bundle.get("roadClasses") as RoadClasses?
            } else {
                throw IllegalArgumentException("Required argument \"roadClasses\" is missing and does not have an android:defaultValue")
            }

            val systemUnit: SystemUnit
            if (bundle.containsKey("systemUnit")) {
                if (!Parcelable::class.java.isAssignableFrom(SystemUnit::class.java) && !Serializable::class.java.isAssignableFrom(
                        SystemUnit::class.java)) {
                    throw UnsupportedOperationException("${SystemUnit::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // A stored null throws IllegalArgumentException, and a value of another class
                // fails the cast.
                systemUnit = bundle.get("systemUnit") as SystemUnit? ?:
                        throw IllegalArgumentException("Argument \"systemUnit\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"systemUnit\" is missing and does not have an android:defaultValue")
            }

            return LaneTypesLegendDialogArgs(
                roadClasses,
                systemUnit
            )
        }
    }
}
