package com.welrebex.android.ui.main.map.dialog

import androidx.core.os.BundleCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.setFragmentResultListener

// The result is delivered under the key "poi" followed by the request code
public fun Fragment.setPoiResultListener(requestCode: Int, listener: (PoiViewModel.PoiConfig) -> Unit) =
    setFragmentResultListener("poi$requestCode") { _, bundle ->
        listener(BundleCompat.getParcelable(bundle, "poi", PoiViewModel.PoiConfig::class.java)!!)
    }
