package com.welrebex.android.ui.main.map

import android.view.View
import androidx.navigation.fragment.findNavController
import app.resources.ViewIds

class NavigateOrFeatureRunnable(
    private val view: View,
    private val fragment: MapFragment,
) : Runnable {
    override fun run() {
        val currentDestination = fragment.findNavController().currentDestination
        // Discovery is shown only on the map destination, and only if not yet shown. Otherwise
        // the header's destination listener is registered, even from other destinations.
        if (currentDestination != null && currentDestination.id == ViewIds.home && fragment.viewModel.shouldShowMapOnboarding()) {
            fragment.showFeatureDiscoverySteps()
        } else {
            fragment.findNavController().addOnDestinationChangedListener(fragment.navigationListener)
        }
    }
}
