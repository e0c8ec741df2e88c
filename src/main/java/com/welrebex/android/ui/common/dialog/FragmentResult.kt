package com.welrebex.android.ui.common.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

/** Listens for a float result stored under "value" for the key "value" + [requestCode]. */
fun Fragment.setFloatResultListener(requestCode: Int, listener: (Float) -> Unit) {
    // With requestCode 2 the key is "value2". A bundle without "value" yields 0f.
    setFragmentResultListener("value$requestCode") { _, bundle ->
        listener(bundle.getFloat("value"))
    }
}
