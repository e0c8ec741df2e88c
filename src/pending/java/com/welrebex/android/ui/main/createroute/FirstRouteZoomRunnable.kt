/*
 * Frames the map on the first route's polyline, with no animation, but only when run on a screen
 * that is editing an existing route.
 */
package com.welrebex.android.ui.main.createroute

import android.view.View
import com.welrebex.android.data.model.Route
import app.util.boundsOf

class FirstRouteZoomRunnable(
    private val view: View,
    private val fragment: CreateRouteFragment,
    private val routes: List<Route>
) : Runnable {
    override fun run() {
        // Zoom to the first route when editing an existing route
        if (fragment.args.editingRouteId != null) {
            // first() throws if routes is empty; the map stays where it is when the polyline
            // yields no bounds.
            routes.first().polyline.boundsOf()?.let {
                fragment.moveToBounds(it, animationOptions = null)
            }
        }
    }
}
