/*
 * When run, calls reload on the fragment and does nothing else.
 */
package com.welrebex.android.ui.main.routeDetails

import android.view.View

class RefreshRunnable(
    private val view: View,
    private val fragment: RouteDetailsFragment
) : Runnable {

    override fun run() {
        fragment.reload()
    }
}
