/*
 * Shows a long snackbar announcing a finished route download, and only when it is passed true.
 */
package com.welrebex.android.ui.main.routeDetails

import com.google.android.material.snackbar.Snackbar
import app.resources.R

class DownloadCompleteHandler(private val fragment: RouteDetailsFragment) : (Boolean) -> Unit {
    override fun invoke(completed: Boolean) {
        // The {route} placeholder is replaced by the route name, or by "?" when the fragment has
        // no route; requireView throws if the view is gone.
        if (completed) Snackbar.make(
            fragment.requireView(),
            fragment.getString(R.string.route_download_complete).replace("{route}", fragment.route?.name ?: "?"),
            Snackbar.LENGTH_LONG
        ).show()
    }
}
