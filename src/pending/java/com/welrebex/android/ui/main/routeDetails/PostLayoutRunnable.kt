/*
 * When run, first resets the fragment's map overlay and then hides its controls by passing false
 * to setControlsVisible.
 */
package com.welrebex.android.ui.main.routeDetails

import android.view.View

class PostLayoutRunnable(
    private val view: View,
    private val fragment: RouteDetailsFragment
) : Runnable {

    override fun run() {
        resetMapOverlay(fragment)
        setControlsVisible(fragment, false)
    }
}
