/*
 * Navigates to the transition destination with the fragment's route and shares the title layout
 * root under its transitionName; unlike NavigateToRouteRunnable, no null check on the route comes
 * first.
 */
package com.welrebex.android.ui.main.routeDetails

import android.view.View
import androidx.navigation.fragment.FragmentNavigatorExtras
import app.util.navigateFromFragmentWithExtras as navigate

/**
 * Navigate with transition runnable.
 */
internal class NavigateToTransitionRunnable(
    private val view: View,
    private val fragment: RouteDetailsFragment
) : Runnable {
    override fun run() {
        val binding = fragment.binding
        val titleRoot = binding.titleLayout.root
        fragment.navigate(
            RouteDetailsDirections.toTransition(fragment.route),
            FragmentNavigatorExtras(titleRoot to titleRoot.transitionName)
        )
    }
}
