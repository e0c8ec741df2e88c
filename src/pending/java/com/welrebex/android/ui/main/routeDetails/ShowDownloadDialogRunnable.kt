/*
 * When run, navigates from the fragment to one of two destinations, chosen by whether the view
 * model reports the route as owned.
 */
package com.welrebex.android.ui.main.routeDetails

import android.view.View
import app.util.navigateFromFragment as showDialog

class ShowDownloadDialogRunnable(
    private val view: View,
    private val fragment: RouteDetailsFragment
) : Runnable {

    override fun run() {
        // Owned routes go to forRoute with the companion's routeIdArg and animated set to false.
        // Other routes go to forNewRoute without passing the animated argument.
        if (fragment.viewModel.isOwned) {
            fragment.showDialog(
                RouteDetailsFragmentDirections.forRoute(RouteDetailsFragment.routeIdArg),
                animated = false
            )
        } else {
            fragment.showDialog(
                RouteDetailsFragmentDirections.forNewRoute()
            )
        }
    }
}
