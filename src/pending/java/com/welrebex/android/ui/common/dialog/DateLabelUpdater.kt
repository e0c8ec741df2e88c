package com.welrebex.android.ui.common.dialog

import android.view.View
import app.util.DateFormats

class DateLabelUpdater(
    private val view: View,
    private val holder: RouteFiltersDialog.DateRangeSection.DateRangeHolder,
    private val dialog: RouteFiltersDialog
) : Runnable {
    /**
     * Each end of the custom range is shown independently: a null end leaves its text empty and
     * hides that field's end icon.
     */
    override fun run() {
        holder.binding.startDateText.text = dialog.viewModel.customDateRange.first?.let { date ->
            DateFormats.formatMediumDate(date)
        }
        holder.binding.endDateText.text = dialog.viewModel.customDateRange.second?.let { date ->
            DateFormats.formatMediumDate(date)
        }
        holder.binding.startDateLayout.setEndIconVisible(dialog.viewModel.customDateRange.first != null)
        holder.binding.endDateLayout.setEndIconVisible(dialog.viewModel.customDateRange.second != null)
    }
}
