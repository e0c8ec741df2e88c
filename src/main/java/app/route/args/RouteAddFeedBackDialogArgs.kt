/*
 * Holds the route id given to the add-feedback dialog and rebuilds it from either a Bundle or a
 * SavedStateHandle.
 */
package app.route.args

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class RouteAddFeedBackDialogArgs(
  val routeId: Long,
) : NavArgs {
  companion object Factory {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RouteAddFeedBackDialogArgs {
      // The class loader is set on the bundle before any value is read from it.
      bundle.setClassLoader(RouteAddFeedBackDialogArgs::class.java.classLoader)
      val __routeId : Long
      // The argument has no default, so a missing key throws. getLong alone would return 0 for a
      // missing key.
      if (bundle.containsKey("routeId")) {
        __routeId = bundle.getLong("routeId")
      } else {
        throw IllegalArgumentException("Required argument \"routeId\" is missing and does not have an android:defaultValue")
      }
      return RouteAddFeedBackDialogArgs(__routeId)
    }

    fun fromSavedState(savedStateHandle: SavedStateHandle): RouteAddFeedBackDialogArgs {
      val __routeId : Long?
      if (savedStateHandle.contains("routeId")) {
        __routeId = savedStateHandle["routeId"]
        // The handle gives back a nullable value, and a stored null is rejected because routeId is
        // a non-null Long.
        if (__routeId == null) {
          throw IllegalArgumentException("Argument \"routeId\" of type long does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"routeId\" is missing and does not have an android:defaultValue")
      }
      return RouteAddFeedBackDialogArgs(__routeId)
    }
  }
}
