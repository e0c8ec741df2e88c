/*
 * A Runnable whose only action is a call to the fragment's updateRecordingHeaderLocation.
 */
package com.welrebex.android.ui.main.map

import android.view.View

class PaddingRefreshTask(
    private val view: View,
    private val fragment: MapFragment,
) : Runnable {
    override fun run() {
        fragment.updateRecordingHeaderLocation()
    }
}
