/*
 * When asked for a rationale, shows a dialog through PermissionDialogs from the fragment. The
 * dialog text comes from the notification_permission_info string resource, and the given launcher
 * is passed along to the dialog.
 */
package com.welrebex.android.ui.main.routeDetails

import permission.PermissionLauncher
import app.resources.R
import util.PermissionDialogs

class NotificationPermissionRationale(
    private val fragment: RouteDetailsFragment
) : (String, PermissionLauncher) -> Unit {

    override fun invoke(
        permission: String,
        rationalePermissionLauncher: PermissionLauncher
    ) {
        PermissionDialogs.show(
            fragment,
            fragment.getString(R.string.notification_permission_info),
            rationalePermissionLauncher
        )
    }
}
