package com.welrebex.android.ui.common.dialog

import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

/** What the edit or save dialog (RouteEditSaveDialog) saved, under its request code. */
fun Fragment.setEditSaveResultListener(requestCode: Int, listener: (EditSaveType?) -> Unit) {
    setFragmentResultListener("result$requestCode") { _, bundle ->
        listener(BundleCompat.getSerializable(bundle, "type", EditSaveType::class.java))
    }
}
