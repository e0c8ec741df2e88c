/*
 * Hides the soft keyboard for a fragment, getting the InputMethodManager through a process-wide
 * cached lookup.
 */
package app.util

import android.content.Context
import android.os.IBinder
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Set by the first Context that asks; later receivers reuse it.
 */
private var inputMethodManager: InputMethodManager? = null

fun Fragment.hideKeyboard(view: View? = null, flags: Int = 0): Boolean {
    // With no view given, the host activity's focused view supplies the window token.
    val contextWindowToken: IBinder? = if (view == null) {
        this.activity?.currentFocus?.windowToken
    } else {
        view.windowToken
    }
    val result = if (contextWindowToken != null) {
        this.context?.getInputMethodManager()?.hideSoftInputFromWindow(contextWindowToken, flags)
    } else
        null

    // False when there is no token, no context, or nothing was hidden.
    return result ?: false
}

fun Context.getInputMethodManager(): InputMethodManager? {
    var imm = inputMethodManager
    if (imm == null) {
        imm = ContextCompat.getSystemService(this, InputMethodManager::class.java)
        inputMethodManager = imm
    }
    return imm
}
