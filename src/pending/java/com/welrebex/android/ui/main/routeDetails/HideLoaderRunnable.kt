/*
 * When run, hides the fragment's controls by passing false to setControlsVisible and changes
 * nothing else.
 */
package com.welrebex.android.ui.main.routeDetails

import android.view.View

class HideLoaderRunnable(
    private val view: View,
    private val fragment: RouteDetailsFragment
) : Runnable {

    override fun run() {
        setControlsVisible(fragment, false)
    }
}
