/*
 * A Runnable that navigates from the map fragment to the recording feedback screen for the route
 * id stored in the given bundle.
 */
package com.welrebex.android.ui.main.map

import android.os.Bundle
import android.view.View
import app.util.navigateFromFragment

class FollowingRouteRunnable(
    private val view: View,
    private val fragment: MapFragment,
    private val bundle: Bundle,
) : Runnable {
    override fun run() {
        // Bundle.getLong returns 0 when followingRouteId is absent, so in that case the navigation
        // still happens, with 0 as the id.
        val aliquidasemper = MapFragmentDirections.toRecordingFeedbackAction(
            bundle.getLong("followingRouteId")
        )
        fragment.navigateFromFragment(aliquidasemper)
    }
}
