/*
 * Turns an error from the route details screen into feedback the user sees. A missing-application
 * error becomes a message, shown once the view is ready to draw. A conflict becomes a titled
 * report with the app name in place of {app}. Any other error is reported as it is.
 */
package com.welrebex.android.ui.main.routeDetails

import android.view.View
import androidx.core.view.doOnPreDraw
import fb.report
import fb.showMessage
import app.resources.AppStrings

internal class RouteDetailsErrorHandler(
    private val view: View,
    private val fragment: RouteDetailsFragment,
) : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        when (e) {
            is RouteDetailsViewModel.MissingApplicationException -> {
                // The message waits until the view is about to be drawn, so it appears only after
                // layout.
                view.doOnPreDraw {
                    fragment.showMessage(
                        RouteDetailsMessages.missingApplication(e.application),
                    )
                }
            }
            is RouteDetailsViewModel.ConflictException -> {
                fragment.report(
                    title = fragment.getString(AppStrings.conflict_error_title),
                    message = fragment.getString(AppStrings.duplicate_entry_error).replace("{app}", e.name),
                )
            }
            else ->
                fragment.report(e)
        }
    }
}
