/*
 * Registers a callback for the fragment result keyed "photoRemoved" plus the index, ignoring key
 * and bundle.
 */
package com.welrebex.android.ui.common.fragment

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

fun Fragment.setPhotoRemovedListener(index: Int, listener: () -> Unit) {
    setFragmentResultListener("photoRemoved$index") { _: String, _: Bundle -> listener.invoke() }
}
