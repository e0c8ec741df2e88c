/*
 * Maps an already inflated view to a RouteDetailsBinding through the binding's static bind call;
 * nothing is inflated here.
 */
package com.welrebex.android.ui.main.routeDetails

import android.view.View
import app.ui.binding.RouteDetailsBinding

object ViewBinder : (View) -> RouteDetailsBinding {
    override fun invoke(view: View): RouteDetailsBinding {
        return RouteDetailsBinding.bind(view)
    }
}
