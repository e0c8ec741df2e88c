/*
 * Copies the view model's custom date range into a date range holder's inputs, setting each field
 * to the medium-formatted date, or to no text when that date is null.
 */
package com.welrebex.android.ui.common.dialog

import android.view.View
import app.util.formatMediumDate

class DateLabelUpdater(
    private val view: View,
    private val holder: RouteFiltersDialog.PeriodAdapter.DateRangeHolder,
    private val dialog: RouteFiltersDialog
) : Runnable {
    override fun run() {
        holder.binding.secondInput.setText(dialog.filtersViewModel.customDateRange.first?.let { date ->
            date.formatMediumDate()
        })
        holder.binding.firstInput.setText(dialog.filtersViewModel.customDateRange.second?.let { date ->
            date.formatMediumDate()
        })
        // The end icons show only for dates that are set.
        holder.binding.startDateInputLayout.setEndIconVisible(dialog.filtersViewModel.customDateRange.first != null)
        holder.binding.endDateInputLayout.setEndIconVisible(dialog.filtersViewModel.customDateRange.second != null)
    }
}
