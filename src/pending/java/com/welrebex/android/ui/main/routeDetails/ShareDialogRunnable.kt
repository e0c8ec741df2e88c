/*
 * Builds the text entries for the route info dialog and shows it through navigateFromFragment
 * using the infoDialog direction.
 */
package com.welrebex.android.ui.main.routeDetails

import android.view.View
import app.resources.R
import util.TimeFormatter
import app.util.navigateFromFragment as showDialog

class ShareDialogRunnable(
    private val view: View,
    private val fragment: RouteDetailsFragment,
    private val prefix: String,
    private val suffix: String
) : Runnable {

    override fun run() {
        // A non-public route gives two entries, the notice first and then the provider text. A
        // public route gives only the public provider text.
        val textDialogs = listOfNotNull(
            if (!fragment.viewModel.isPublic) fragment.getString(R.string.route_info_notice) else null,
            (if (fragment.viewModel.isPublic) fragment.getString(R.string.route_info_provider_public) else fragment.getString(R.string.route_info_provider))
                .replace("\$provider", prefix + suffix + " " + TimeFormatter.format(fragment.viewModel.duration, fragment.requireContext()))
        ).toTypedArray()
        fragment.showDialog(
            RouteDetailsFragmentDirections.infoDialog(
                headerId = R.string.route_info_title,
                buttonTextId = R.string.dialog_button,
                textDialogs = textDialogs,
                dismissListener = RouteDetailsFragment.getDismissListener()
            )
        )
    }
}
