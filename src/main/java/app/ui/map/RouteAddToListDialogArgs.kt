/*
 * Builds the route add-to-list dialog arguments, a required array of route ids, from either a
 * Bundle or a SavedStateHandle. Both paths reject a missing key, and a key mapped to null, with
 * IllegalArgumentException. Callers therefore always get a non-null array, though it may be empty.
 */
package app.ui.map

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class RouteAddToListDialogArgs(
    val routeIds: LongArray
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): RouteAddToListDialogArgs {
            bundle.classLoader = RouteAddToListDialogArgs::class.java.classLoader
            if (bundle.containsKey("routeIds")) {
                val routeIds = bundle.getLongArray("routeIds")
                if (routeIds != null) {
                    return RouteAddToListDialogArgs(routeIds)
                }
                throw IllegalArgumentException("Argument \"routeIds\" is marked as non-null but was passed a null value.")
            }
            throw IllegalArgumentException("Required argument \"routeIds\" is missing and does not have an android:defaultValue")
        }

        /**
         * RouteFoldersViewModel calls this path each time it reads its args, so a handle without
         * routeIds makes every such read throw.
         */
        fun fromSavedStateHandle(savedStateHandle: SavedStateHandle): RouteAddToListDialogArgs {
            if (savedStateHandle.contains("routeIds")) {
                val routeIds: LongArray? = savedStateHandle["routeIds"]
                if (routeIds != null) {
                    return RouteAddToListDialogArgs(routeIds)
                }
                throw IllegalArgumentException("Argument \"routeIds\" is marked as non-null but was passed a null value")
            }
            throw IllegalArgumentException("Required argument \"routeIds\" is missing and does not have an android:defaultValue")
        }
    }
}
