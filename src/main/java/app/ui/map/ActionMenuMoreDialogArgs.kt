/*
 * Rebuilds the action menu dialog's navigation arguments from a Bundle. The x and y floats and the
 * items array are required, and requestCode falls back to 0. A missing required key or a null
 * items array raises IllegalArgumentException instead of producing a default.
 */
package app.ui.map

import android.os.Bundle
import com.welrebex.android.data.model.ActionMenuItem
import androidx.navigation.NavArgs

data class ActionMenuMoreDialogArgs(
    val x: Float,
    val y: Float,
    val items: Array<ActionMenuItem>,
    val requestCode: Int = 0
) : NavArgs {

    companion object {
        @JvmStatic
        fun fromBundle(bundle: Bundle): ActionMenuMoreDialogArgs {
            // The class loader is set before any read so that the parcelable elements of items can
            // be unmarshalled as ActionMenuItem.
            bundle.classLoader = ActionMenuMoreDialogArgs::class.java.classLoader
            if (!bundle.containsKey("x")) {
                throw IllegalArgumentException("Required argument \"x\" is missing and does not have an android:defaultValue")
            }
            val x = bundle.getFloat("x")
            if (!bundle.containsKey("y")) {
                throw IllegalArgumentException("Required argument \"y\" is missing and does not have an android:defaultValue")
            }
            val y = bundle.getFloat("y")
            if (!bundle.containsKey("items")) {
                throw IllegalArgumentException("Required argument \"items\" is missing and does not have an android:defaultValue")
            }
            // Each parcelable element is cast to ActionMenuItem, so an element of another type
            // fails with ClassCastException here.
            val items = bundle.getParcelableArray("items")
                ?.map { it as ActionMenuItem }
                ?.toTypedArray()
            if (items == null) {
                throw IllegalArgumentException("Argument \"items\" is marked as non-null but was passed a null value.")
            }
            val requestCode = if (bundle.containsKey("requestCode")) {
                bundle.getInt("requestCode")
            } else {
                0
            }
            return ActionMenuMoreDialogArgs(x, y, items, requestCode)
        }
    }
}
