/*
 * Binds an already inflated view through MapScreenBinding2.bind and returns the binding it
 * produces.
 */
package com.welrebex.android.ui.main.map

import android.view.View
import app.ui.binding.MapScreenBinding2

internal object MapScreenBindingFactory : Function1<View, MapScreenBinding2> {
    override operator fun invoke(view: View): MapScreenBinding2 {
        val result = MapScreenBinding2.bind(view)
        return result
    }
}
