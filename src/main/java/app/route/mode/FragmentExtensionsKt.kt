/*
 * Registers a fragment result listener that hands back the RouteShapeMode the route mode dialog
 * returns.
 */
package app.route.mode

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener
import com.welrebex.android.data.model.RouteShapeMode

fun Fragment.setRouteModeResultListener(
    requestCode: Int,
    listener: (RouteShapeMode) -> Unit
) {
    // The result key carries the request code, e.g. 3 gives "mode3", so several dialogs can report
    // results apart.
    setFragmentResultListener("mode" + requestCode) { _, bundle ->
        val mode = bundle.getSerializable("mode") as RouteShapeMode
        listener(mode)
    }
}
