/*
 * When run, calls the fragment's showLoaderDialog extension and reads or changes no other state.
 */
package com.welrebex.android.ui.main.routeDetails

import android.view.View
import app.util.showLoaderDialog

class DismissLoaderRunnable(
    private val view: View,
    private val fragment: RouteDetailsFragment
) : Runnable {

    override fun run() {
        fragment.showLoaderDialog()
    }
}
