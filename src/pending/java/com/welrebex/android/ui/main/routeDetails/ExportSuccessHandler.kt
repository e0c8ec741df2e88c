/*
 * Callback that runs with the exported Device and reports success in a long Snackbar on the
 * fragment's view, using the success string resource with its {device} placeholder replaced by the
 * device name.
 */
package com.welrebex.android.ui.main.routeDetails

import com.google.android.material.snackbar.Snackbar
import com.welrebex.android.R
import com.welrebex.android.data.model.Device

/**
 * Handles success of route export.
 */
internal class ExportSuccessHandler(
    private val fragment: RouteDetailsFragment
) : Function1<Device, Unit> {

    override fun invoke(device: Device) {
        // requireView throws if the fragment currently has no view.
        val view = fragment.requireView()
        val message = fragment.getString(R.string.route_export_dialog_success)
            .replace("{device}", device.name)
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show()
    }
}
