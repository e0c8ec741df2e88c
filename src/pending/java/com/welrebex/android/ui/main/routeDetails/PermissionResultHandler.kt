/*
 * Whatever permission or result arrives, the callback only asks the fragment to refresh its
 * notification state.
 */
package com.welrebex.android.ui.main.routeDetails

/**
 * Handles permission result for notifications.
 */
internal class PermissionResultHandler(
    private val fragment: RouteDetailsFragment
) : Function2<String, Boolean, Unit> {

    override fun invoke(permission: String, isGranted: Boolean) {
        fragment.updateNotificationState()
    }
}
