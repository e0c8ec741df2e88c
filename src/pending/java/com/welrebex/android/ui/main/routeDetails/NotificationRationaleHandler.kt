/*
 * Rationale callback for the notification permission that requests it again through
 * PermissionUtils and the given launcher, showing the notification_permission_info string from the
 * fragment's resources.
 */
package com.welrebex.android.ui.main.routeDetails

import com.welrebex.android.R
import permission.PermissionLauncher
import util.PermissionUtils

/**
 * Shows the notification permission rationale.
 */
internal class NotificationRationaleHandler(
    private val fragment: RouteDetailsFragment
) : Function2<String, PermissionLauncher, Unit> {

    override fun invoke(message: String, rationalePermissionLauncher: PermissionLauncher) {
        PermissionUtils.requestPermission(
            fragment,
            fragment.getString(R.string.notification_permission_info),
            rationalePermissionLauncher
        )
    }
}
