/*
 * Delivers the "subscribed" Boolean from a fragment result keyed "subscribed" plus requestCode,
 * for example "subscribed7", to the listener.
 */
package com.welrebex.android.ui.common.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

fun Fragment.setSubscribedListener(requestCode: Int, listener: (subscribed: Boolean) -> Unit) =
    setFragmentResultListener("subscribed$requestCode") { _, bundle ->
        listener(bundle.getBoolean("subscribed"))
    }
