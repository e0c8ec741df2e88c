/*
 * When run, this triggers the map fragment's updateRecordingHeaderLocation and does nothing else.
 */
package com.welrebex.android.ui.main.map

import android.view.View

class PaddingRefreshRunnable(
    private val view: View,
    private val fragment: MapFragment,
) : Runnable {
    override fun run() {
        fragment.updateRecordingHeaderLocation()
    }
}
