/*
 * Serves as a (View) -> MapSheetBinding function value, so binding creation can be passed where a
 * lambda is expected.
 */
package com.welrebex.android.ui.main.createroute

import android.view.View
import app.ui.binding.MapSheetBinding

/**
 * Binds the fragment's view with [MapSheetBinding.bind].
 */
private object BindingFactory : Function1<View, MapSheetBinding> {
    override fun invoke(view: View): MapSheetBinding {
        return MapSheetBinding.bind(view)
    }
}
