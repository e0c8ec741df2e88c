/*
 * When run, shows the route creation snackbar message through the fragment's activity snackbar
 * manager, using a string resource id.
 */
package com.welrebex.android.ui.main.createroute

import android.view.View
import app.resources.StringResources

private class ShowMessageRunnable(
    private val view: View,
    private val fragment: CreateRouteFragment
) : Runnable {
    override fun run() {
        fragment.activitySnackbarManager.showSnackbarFromRes(StringResources.createRouteSnackbarMessage)
    }
}
