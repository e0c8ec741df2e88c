/*
 * When run, looks up a route by the given number as text and moves the fragment's map to the
 * bounds of its points, doing nothing if the route, its points or the bounds are null.
 */
package com.welrebex.android.ui.main.createroute

import android.view.View
import app.util.boundsOf

private class RouteBoundsRunnable(
    private val view: View,
    private val fragment: CreateRouteFragment,
    private val integer: Int?
) : Runnable {
    override fun run() {
        fragment.findRoute(integer.toString())?.points?.boundsOf()?.let {
            fragment.moveTo(it)
        }
    }
}
