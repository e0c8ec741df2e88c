package app.ui.map

import android.os.Bundle
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

// With a fragment id, listens on that fragment's child manager; nothing is registered if the fragment is not found.
fun AppCompatActivity.setNegativeListener(@IdRes fragmentId: Int? = null, requestCode: Int = 0, listener: (Bundle) -> Unit) {
    (
        if (fragmentId != null) {
            supportFragmentManager.findFragmentById(fragmentId)?.childFragmentManager
        } else {
            supportFragmentManager
        }
    )?.setFragmentResultListener("clickNegative" + requestCode, this) { _, bundle -> listener(bundle) }
}

/**
 * Registers on the parent fragment manager with this fragment as lifecycle owner. The sender must
 * use the same key, e.g. "clickPositive3" for requestCode 3.
 */
fun Fragment.setPositiveListener(requestCode: Int, listener: (Bundle) -> Unit) =
    setFragmentResultListener("clickPositive" + requestCode) { _, bundle -> listener(bundle) }

/**
 * A result without "clickItemIndex" reports index 0.
 */
fun Fragment.setItemListener(requestCode: Int, listener: (Int, Bundle?) -> Unit) =
    setFragmentResultListener("clickItem" + requestCode) { _, bundle ->
        listener(bundle.getInt("clickItemIndex"), bundle)
    }

/** The alert dialog's negative button ("clickNegative" + requestCode), on the parent fragment manager. */
fun Fragment.setNegativeListener(requestCode: Int, listener: (Bundle) -> Unit) =
    setFragmentResultListener("clickNegative" + requestCode) { _, bundle -> listener(bundle) }

/** Each tick of the alert dialog's multi-choice list: its index and whether it is now checked. */
fun Fragment.setMultiChoiceListener(requestCode: Int, listener: (Int, Boolean, Bundle) -> Unit) =
    setFragmentResultListener("clickMultiChoice" + requestCode) { _, bundle ->
        listener(bundle.getInt("clickItemIndex"), bundle.getBoolean("isChecked"), bundle)
    }
