/*
 * Navigates to the route screen for the fragment's route and shares the title layout root as a
 * transition element under its own transitionName.
 */
package com.welrebex.android.ui.main.routeDetails

import android.view.View
import androidx.navigation.fragment.FragmentNavigatorExtras
import app.util.navigateFromFragment as navigate

/**
 * Navigate to route runnable.
 */
internal class NavigateToRouteRunnable(
    private val view: View,
    private val fragment: RouteDetailsFragment
) : Runnable {
    override fun run() {
        // Nothing happens while no route is loaded.
        val route = fragment.route ?: return
        val binding = fragment.binding
        val titleRoot = binding.titleLayout.root
        fragment.navigate(
            RouteDetailsDirections.toRoute(route),
            FragmentNavigatorExtras(titleRoot to titleRoot.transitionName)
        )
    }
}
