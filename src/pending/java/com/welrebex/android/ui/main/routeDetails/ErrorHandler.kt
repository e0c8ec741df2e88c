/*
 * On any throwable, dismisses the loader dialog, then hides the fragment's other dialog, then
 * passes the error to reportError.
 */
package com.welrebex.android.ui.main.routeDetails

import app.util.dismissLoaderDialog
import util.hideDialog
import util.reportError

class ErrorHandler(private val fragment: RouteDetailsFragment) : (Throwable) -> Unit {
    override fun invoke(it: Throwable) {
        dismissLoaderDialog(fragment)
        fragment.hideDialog()
        // Reporting comes last, after both dialogs have been closed.
        fragment.reportError(it)
    }
}
