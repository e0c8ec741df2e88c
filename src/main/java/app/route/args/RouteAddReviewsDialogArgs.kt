/*
 * Holds the route id given to the add-reviews dialog and builds it from a Bundle or a
 * SavedStateHandle. Either factory throws IllegalArgumentException when the id is absent.
 */
package app.route.args

import android.os.Bundle
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs

data class RouteAddReviewsDialogArgs(
  val routeId: Long,
) : NavArgs {
  companion object Factory {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RouteAddReviewsDialogArgs {
      bundle.setClassLoader(RouteAddReviewsDialogArgs::class.java.classLoader)
      val __routeId : Long
      // The key is checked before reading, so a missing id fails instead of becoming 0.
      if (bundle.containsKey("routeId")) {
        __routeId = bundle.getLong("routeId")
      } else {
        throw IllegalArgumentException("Required argument \"routeId\" is missing and does not have an android:defaultValue")
      }
      return RouteAddReviewsDialogArgs(__routeId)
    }

    fun fromSavedState(savedStateHandle: SavedStateHandle): RouteAddReviewsDialogArgs {
      val __routeId : Long?
      if (savedStateHandle.contains("routeId")) {
        __routeId = savedStateHandle["routeId"]
        // A key that is present with a null value also fails, because routeId cannot be null.
        if (__routeId == null) {
          throw IllegalArgumentException("Argument \"routeId\" of type long does not support null values")
        }
      } else {
        throw IllegalArgumentException("Required argument \"routeId\" is missing and does not have an android:defaultValue")
      }
      return RouteAddReviewsDialogArgs(__routeId)
    }
  }
}
