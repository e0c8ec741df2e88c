/*
 * Rebuilds the route sorting dialog's arguments from either a Bundle or a SavedStateHandle, using
 * the same keys and rules in both. Five keys are required and must hold non-null values: the list
 * of sorting target strings, the current target and direction, and their defaults. requestCode is
 * optional and falls back to 0. Keys are checked in declaration order, so when several are missing
 * the exception names the first. The two readers differ on requestCode: the Bundle reader reads a
 * null or non-Int value as 0, while the SavedStateHandle reader throws on null.
 */
package app.ui.map

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welrebex.android.ui.base.fragment.SortingDirection
import com.welrebex.android.ui.base.fragment.SortingTarget
import java.io.Serializable

/**
 * As a data class holding an Array, equals and hashCode compare sortingTargetList by reference.
 * Two args built from arrays with equal contents are equal only if they share the same array.
 */
data class RouteSortingDialogArgs(
    val sortingTargetList: Array<String>,
    val sortingTarget: SortingTarget,
    val sortingDirection: SortingDirection,
    val defaultSortingTarget: SortingTarget,
    val defaultSortingDirection: SortingDirection,
    val requestCode: Int
) : NavArgs {
    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RouteSortingDialogArgs {
            // This is set before reading so Parcelable values in the bundle load with this class's
            // loader. It mutates the caller's bundle.
            bundle.classLoader = RouteSortingDialogArgs::class.java.classLoader
            val sortingTargetList: Array<String>
            if (bundle.containsKey("sortingTargetList")) {
                // getStringArray returns null both for a stored null and for a value that is not a
                // String array. Either case throws the "null value" message.
                sortingTargetList = bundle.getStringArray("sortingTargetList") ?: throw IllegalArgumentException(
                    "Argument \"sortingTargetList\" is marked as non-null but was passed a null value.")
            } else {
                // A missing key throws at once, so later keys are never inspected and the message
                // names only this one.
                throw IllegalArgumentException("Required argument \"sortingTargetList\" is missing and does not have an android:defaultValue")
            }

            val sortingTarget: SortingTarget
            if (bundle.containsKey("sortingTarget")) {
                // The type check depends only on SortingTarget's class and runs before the value
                // is read. If it fails, it fails for every bundle.
                if (!Parcelable::class.java.isAssignableFrom(SortingTarget::class.java) && !Serializable::class.java.isAssignableFrom(
                        SortingTarget::class.java)) {
                    throw UnsupportedOperationException("${SortingTarget::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // The cast is checked: a value of another class throws ClassCastException, and a
                // stored null throws IllegalArgumentException.
                sortingTarget = bundle.get("sortingTarget") as SortingTarget? ?:
                        throw IllegalArgumentException("Argument \"sortingTarget\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"sortingTarget\" is missing and does not have an android:defaultValue")
            }

            val sortingDirection: SortingDirection
            if (bundle.containsKey("sortingDirection")) {
                if (!Parcelable::class.java.isAssignableFrom(SortingDirection::class.java) && !Serializable::class.java.isAssignableFrom(
                        SortingDirection::class.java)) {
                    throw UnsupportedOperationException("${SortingDirection::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                sortingDirection = bundle.get("sortingDirection") as SortingDirection? ?:
                        throw IllegalArgumentException("Argument \"sortingDirection\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"sortingDirection\" is missing and does not have an android:defaultValue")
            }

            // The default target and direction are read by the same rules as the current ones.
            // Nothing here checks that they match each other or that a target appears in
            // sortingTargetList.
            val defaultSortingTarget: SortingTarget
            if (bundle.containsKey("defaultSortingTarget")) {
                if (!Parcelable::class.java.isAssignableFrom(SortingTarget::class.java) && !Serializable::class.java.isAssignableFrom(
                        SortingTarget::class.java)) {
                    throw UnsupportedOperationException("${SortingTarget::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                defaultSortingTarget = bundle.get("defaultSortingTarget") as SortingTarget? ?:
                        throw IllegalArgumentException("Argument \"defaultSortingTarget\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"defaultSortingTarget\" is missing and does not have an android:defaultValue")
            }

            val defaultSortingDirection: SortingDirection
            if (bundle.containsKey("defaultSortingDirection")) {
                if (!Parcelable::class.java.isAssignableFrom(SortingDirection::class.java) && !Serializable::class.java.isAssignableFrom(
                        SortingDirection::class.java)) {
                    throw UnsupportedOperationException("${SortingDirection::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                defaultSortingDirection = bundle.get("defaultSortingDirection") as SortingDirection? ?:
                        throw IllegalArgumentException("Argument \"defaultSortingDirection\" is marked as non-null but was passed a null value.")
            } else {
                throw IllegalArgumentException("Required argument \"defaultSortingDirection\" is missing and does not have an android:defaultValue")
            }

            // This is the only optional key. An absent key gives 0, and a stored non-Int or null
            // value also reads as 0 through getInt.
            val requestCode: Int = if (bundle.containsKey("requestCode")) {
                bundle.getInt("requestCode")
            } else {
                0
            }

            // At this point every required value is non-null. They are passed by position in
            // constructor order.
            return RouteSortingDialogArgs(
                sortingTargetList,
                sortingTarget,
                sortingDirection,
                defaultSortingTarget,
                defaultSortingDirection,
                requestCode
            )
        }

        /**
         * Mirrors fromBundle over a SavedStateHandle, with the same keys, the same order of checks
         * and the same defaults. It sets no class loader. Each value is fetched with the handle's
         * generic get and then null-checked explicitly.
         */
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RouteSortingDialogArgs {
            // The local is declared nullable so get's result can be assigned first and checked
            // after. Past the throw, Kotlin smart-casts it to non-null for the constructor call.
            val sortingTargetList: Array<String>?
            if (savedStateHandle.contains("sortingTargetList")) {
                sortingTargetList = savedStateHandle.get<Array<String>>("sortingTargetList")
                if (sortingTargetList == null) {
                    throw IllegalArgumentException(
                            "Argument \"sortingTargetList\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"sortingTargetList\" is missing and does not have an android:defaultValue")
            }

            val sortingTarget: SortingTarget?
            if (savedStateHandle.contains("sortingTarget")) {
                // As in fromBundle, the Parcelable/Serializable check comes before the read and
                // depends only on the class.
                if (!Parcelable::class.java.isAssignableFrom(SortingTarget::class.java) && !Serializable::class.java.isAssignableFrom(
                        SortingTarget::class.java)) {
                    throw UnsupportedOperationException("${SortingTarget::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                // A stored null throws IllegalArgumentException, as an absent key does. The
                // messages differ, which tells the two cases apart.
                sortingTarget = savedStateHandle.get<SortingTarget>("sortingTarget")
                if (sortingTarget == null) {
                    throw IllegalArgumentException("Argument \"sortingTarget\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"sortingTarget\" is missing and does not have an android:defaultValue")
            }

            val sortingDirection: SortingDirection?
            if (savedStateHandle.contains("sortingDirection")) {
                if (!Parcelable::class.java.isAssignableFrom(SortingDirection::class.java) && !Serializable::class.java.isAssignableFrom(
                        SortingDirection::class.java)) {
                    throw UnsupportedOperationException("${SortingDirection::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                sortingDirection = savedStateHandle.get<SortingDirection>("sortingDirection")
                if (sortingDirection == null) {
                    throw IllegalArgumentException("Argument \"sortingDirection\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"sortingDirection\" is missing and does not have an android:defaultValue")
            }

            val defaultSortingTarget: SortingTarget?
            if (savedStateHandle.contains("defaultSortingTarget")) {
                if (!Parcelable::class.java.isAssignableFrom(SortingTarget::class.java) && !Serializable::class.java.isAssignableFrom(
                        SortingTarget::class.java)) {
                    throw UnsupportedOperationException("${SortingTarget::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                defaultSortingTarget = savedStateHandle.get<SortingTarget>("defaultSortingTarget")
                if (defaultSortingTarget == null) {
                    throw IllegalArgumentException("Argument \"defaultSortingTarget\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"defaultSortingTarget\" is missing and does not have an android:defaultValue")
            }

            val defaultSortingDirection: SortingDirection?
            if (savedStateHandle.contains("defaultSortingDirection")) {
                if (!Parcelable::class.java.isAssignableFrom(SortingDirection::class.java) && !Serializable::class.java.isAssignableFrom(
                        SortingDirection::class.java)) {
                    throw UnsupportedOperationException("${SortingDirection::class.java.name} must implement Parcelable or Serializable or must be an Enum.")
                }
                defaultSortingDirection = savedStateHandle.get<SortingDirection>("defaultSortingDirection")
                if (defaultSortingDirection == null) {
                    throw IllegalArgumentException("Argument \"defaultSortingDirection\" is marked as non-null but was passed a null value")
                }
            } else {
                throw IllegalArgumentException("Required argument \"defaultSortingDirection\" is missing and does not have an android:defaultValue")
            }

            val requestCode: Int
            // Here a key holding null throws, whereas fromBundle reads such a key as 0. An absent
            // key gives 0 in both readers.
            requestCode = if (savedStateHandle.contains("requestCode")) {
                savedStateHandle.get<Int?>("requestCode") ?: throw IllegalArgumentException(
                        "Argument \"requestCode\" of type integer does not support null values")
            } else {
                0
            }

            // Values go in the same positional order as in fromBundle, so any field added to the
            // class must be read in both functions.
            return RouteSortingDialogArgs(sortingTargetList, sortingTarget, sortingDirection,
                    defaultSortingTarget, defaultSortingDirection, requestCode
            )
        }
    }
}
