package com.welrebex.android.ui.main.map

import android.view.View

/**
 * Defers a call to fragment.startPostponedEnterTransition() until this runnable runs.
 */
class ViewRefreshRunnable(
    private val view: View,
    private val fragment: MapFragment,
) : Runnable {
    override fun run() {
        fragment.startPostponedEnterTransition()
    }
}
