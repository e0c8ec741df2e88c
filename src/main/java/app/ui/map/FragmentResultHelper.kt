/*
 * Listens for the result keyed "preferenceEditText" plus requestKey and passes its text, or an
 * empty string, to listener.
 */
package app.ui.map

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

fun Fragment.setPreferenceEditTextListener(requestKey: Int, listener: (String) -> Unit) {
    setFragmentResultListener("preferenceEditText$requestKey") { _, bundle ->
        listener(bundle.getString("preferenceEditText") ?: "")
    }
}
