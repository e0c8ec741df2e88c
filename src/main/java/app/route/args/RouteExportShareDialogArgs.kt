/*
 * Carries the action menu items and request code for the export/share dialog and rebuilds them
 * from a Bundle.
 */
package app.route.args

import android.os.Bundle
import android.os.Parcelable
import androidx.navigation.NavArgs
import com.welrebex.android.data.model.ActionMenuItem

data class RouteExportShareDialogArgs(
  val items: Array<ActionMenuItem>,
  val requestCode: Int = 0,
) : NavArgs {
  companion object Factory {
    @JvmStatic
    fun fromBundle(bundle: Bundle): RouteExportShareDialogArgs {
      bundle.setClassLoader(RouteExportShareDialogArgs::class.java.classLoader)
      val __items : Array<out Parcelable>?
      if (bundle.containsKey("items")) {
        // The bundle returns a Parcelable array, and each element is cast to ActionMenuItem when
        // the args are built. An element of another type throws ClassCastException.
        __items = bundle.getParcelableArray("items")
        if (__items == null) {
          throw IllegalArgumentException("Argument \"items\" is marked as non-null but was passed a null value.")
        }
      } else {
        throw IllegalArgumentException("Required argument \"items\" is missing and does not have an android:defaultValue")
      }
      val __requestCode : Int
      // requestCode is optional and falls back to 0, which matches the constructor default.
      if (bundle.containsKey("requestCode")) {
        __requestCode = bundle.getInt("requestCode")
      } else {
        __requestCode = 0
      }
      return RouteExportShareDialogArgs(
          items = __items.map { it as ActionMenuItem }.toTypedArray(),
          requestCode = __requestCode
      )
    }
  }
}
