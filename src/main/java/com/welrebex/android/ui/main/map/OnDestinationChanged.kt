/*
 * A navigation listener that shows the map fragment's feature discovery steps once the fragment is
 * on the home destination and onboarding is due, and then unregisters itself. While tracking is
 * enabled it returns at once and stays registered.
 */
package com.welrebex.android.ui.main.map

import android.os.Bundle
import androidx.navigation.NavController
import androidx.navigation.NavDestination
import androidx.navigation.fragment.findNavController
import app.resources.ViewIds

class OnDestinationChanged internal constructor(
    private val fragment: MapFragment,
) : NavController.OnDestinationChangedListener {
    override fun onDestinationChanged(
        navController: NavController,
        navDestination: NavDestination,
        nullable: Bundle?,
    ) {
        // While recording (feature discovery disabled), the listener stays registered but does nothing.
        if (fragment.viewModel.isTrackingEnabled()) {
            return
        }
        // The check uses the fragment's own controller and its current destination, not the
        // navController and navDestination arguments.
        val currentDestination = fragment.findNavController().currentDestination
        if (currentDestination != null && currentDestination.id == ViewIds.home) {
            if (fragment.viewModel.shouldShowMapOnboarding()) {
                fragment.showFeatureDiscoverySteps()
                // Removing the listener after showing the steps stops them from appearing again on
                // later changes. If onboarding is not due, the listener stays registered.
                fragment.findNavController().removeOnDestinationChangedListener(this)
            }
        }
    }
}
