/*
 * Shows Material snackbars over the activity's root view, anchored above a known view when one is
 * found. The resource overload resolves the string and passes it to the text overload, which
 * returns the shown snackbar.
 */
package app.ui.route

import android.app.Activity
import android.view.View
import com.google.android.material.snackbar.Snackbar
import app.resources.ViewIds
import javax.inject.Inject

class SnackbarHelper @Inject constructor(private val activity: Activity) {

    fun showSnackbarFromRes(
        resId: Int,
        duration: Int = Snackbar.LENGTH_LONG,
        configure: (Snackbar.() -> Unit)? = null
    ): Snackbar {
        return showSnackbar(activity.getString(resId), duration, configure)
    }

    fun showSnackbar(
        text: CharSequence,
        duration: Int = Snackbar.LENGTH_LONG,
        configure: (Snackbar.() -> Unit)? = null,
    ): Snackbar {
        val rootView: View = activity.window.decorView.rootView
        val snackbar = Snackbar.make(rootView, text, duration)
        // The primary anchor is used whenever it exists, visible or not; if neither anchor
        // qualifies, the snackbar gets no anchor.
        var anchor = rootView.findViewById<View?>(ViewIds.snackbarAnchor)
        if (anchor == null) {
            // Fall back to the secondary anchor only while it is shown
            anchor = rootView.findViewById<View?>(ViewIds.snackbarFallbackAnchor)
                ?.takeIf { it.visibility == View.VISIBLE }
        }
        snackbar.setAnchorView(anchor)
        configure?.invoke(snackbar)
        // This runs after configure, so an anchor the caller sets or clears decides whether the
        // layout listener is on.
        snackbar.setAnchorViewLayoutListenerEnabled(snackbar.anchorView != null)
        snackbar.show()
        return snackbar
    }
}
