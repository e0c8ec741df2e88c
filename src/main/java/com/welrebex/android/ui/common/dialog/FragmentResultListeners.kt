/*
 * Adds a Fragment extension that listens for results keyed "result" plus the request code and
 * hands over the "type" entry as EditSaveType.
 */
package com.welrebex.android.ui.common.dialog

import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

fun Fragment.setResultListener(
    requestKey: Int,
    listener: (EditSaveType) -> Unit
) {
    setFragmentResultListener("result$requestKey") { _, bundle ->
        listener(bundle.getSerializable("type") as EditSaveType)
    }
}
