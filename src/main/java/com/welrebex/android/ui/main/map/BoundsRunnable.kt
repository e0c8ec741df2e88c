/*
 * A Runnable that, when run, moves the map fragment to the bounds that enclose the given points.
 */
package com.welrebex.android.ui.main.map

import android.view.View
import com.mapbox.geojson.Point
import app.util.boundsOf

class BoundsRunnable(
    private val view: View,
    private val points: List<Point>,
    private val fragment: MapFragment,
) : Runnable {
    override fun run() {
        val boundsOf = points.boundsOf()
        // When boundsOf yields null, moveTo is skipped and the run does nothing.
        if (boundsOf != null) {
            fragment.moveTo(boundsOf)
        }
    }
}
