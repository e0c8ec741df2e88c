/*
 * A Runnable that, when run, asks the map fragment to update its recording header location.
 */
package com.welrebex.android.ui.main.map

import android.view.View

class PaddingRefreshDelayed(
    private val view: View,
    private val fragment: MapFragment,
) : Runnable {
    override fun run() {
        fragment.updateRecordingHeaderLocation()
    }
}
