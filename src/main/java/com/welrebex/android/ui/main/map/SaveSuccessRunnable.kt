/*
 * A Runnable that navigates from the map fragment to the save-recording success screen with the
 * followingRouteId read from the bundle.
 */
package com.welrebex.android.ui.main.map

import android.os.Bundle
import android.view.View
import app.util.navigateFromFragment

class SaveSuccessRunnable(
    private val view: View,
    private val fragment: MapFragment,
    private val bundle: Bundle,
) : Runnable {
    override fun run() {
        // An absent key reads as 0, because Bundle.getLong defaults to zero.
        val aliquidasemper = MapFragmentDirections.toSaveRecordingSuccessAction(
            bundle.getLong("followingRouteId")
        )
        fragment.navigateFromFragment(aliquidasemper)
    }
}
