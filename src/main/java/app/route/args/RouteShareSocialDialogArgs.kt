/*
 * Holds the Route given to the share-social dialog and rebuilds it from a Bundle or a
 * SavedStateHandle. Each factory checks that Route is Parcelable or Serializable before reading. A
 * missing or null route is rejected with IllegalArgumentException. RoutePhotoViewModel reads its
 * route through fromSavedState on every access.
 */
package app.route.args

import android.os.Bundle
import android.os.Parcelable
import androidx.lifecycle.SavedStateHandle
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.Route
import java.io.Serializable

data class RouteShareSocialDialogArgs(val route: Route) : NavArgs {
  companion object Factory {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RouteShareSocialDialogArgs {
      bundle.setClassLoader(RouteShareSocialDialogArgs::class.java.classLoader)
      val __route : Route?
      if (bundle.containsKey("route")) {
        // The check is on the Route class, not on the stored value. It throws
        // UnsupportedOperationException only if Route implements neither interface.
        if (Parcelable::class.java.isAssignableFrom(Route::class.java) ||
            Serializable::class.java.isAssignableFrom(Route::class.java)) {
          // The untyped value is cast to Route?, so a value of another type fails here with
          // ClassCastException.
          __route = bundle.get("route") as Route?
        } else {
          throw UnsupportedOperationException(Route::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // Reached only when the key exists, so this separates a stored null from a missing key.
        if (__route == null) {
          throw IllegalArgumentException("Argument \"route\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"route\" is missing and does not have an android:defaultValue")
      }
      return RouteShareSocialDialogArgs(__route)
    }

    fun fromSavedState(savedStateHandle: SavedStateHandle): RouteShareSocialDialogArgs {
      val __route : Route?
      if (savedStateHandle.contains("route")) {
        if (Parcelable::class.java.isAssignableFrom(Route::class.java) ||
            Serializable::class.java.isAssignableFrom(Route::class.java)) {
          // The same interface check guards the saved-state path, and the value is read with the
          // generic get.
          __route = savedStateHandle.get("route")
        } else {
          throw UnsupportedOperationException(Route::class.java.name +
              " must implement Parcelable or Serializable or must be an Enum.")
        }
        // A null stored under "route" fails here, before the args object is built.
        if (__route == null) {
          throw IllegalArgumentException("Argument \"route\" is marked as non-null but was passed a null value")
        }
      } else {
        throw IllegalArgumentException("Required argument \"route\" is missing and does not have an android:defaultValue")
      }
      return RouteShareSocialDialogArgs(__route)
    }
  }
}
