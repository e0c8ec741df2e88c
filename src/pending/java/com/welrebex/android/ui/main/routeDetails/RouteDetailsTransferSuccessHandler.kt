/*
 * Shows a snackbar on the fragment's view to confirm a transfer, with the application's name put
 * in place of the {app} placeholder in the success string.
 */
package com.welrebex.android.ui.main.routeDetails

import com.google.android.material.snackbar.Snackbar
import com.welrebex.android.data.model.Application
import app.resources.AppStrings

internal class RouteDetailsTransferSuccessHandler(private val fragment: RouteDetailsFragment) : (Application) -> Unit {
    override fun invoke(app: Application) {
        Snackbar.make(
            fragment.requireView(),
            fragment.getString(AppStrings.trace_transfer_success_on_app).replace("{app}", app.name),
            0,
        ).show()
    }
}
