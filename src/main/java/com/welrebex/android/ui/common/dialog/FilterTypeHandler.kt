/*
 * Applies the preset period at the first selected id as the date range filter; an empty selection
 * uses index 0, an out-of-range id uses All, and a custom range is skipped here.
 */
package com.welrebex.android.ui.common.dialog

import io.reactivex.rxjava3.functions.Consumer
import com.welrebex.android.ui.base.fragment.Period as DateRange
import com.welrebex.android.ui.base.fragment.RouteFilter

class FilterTypeHandler(
    private val dialog: RouteFiltersDialog
) : Consumer<List<Long>> {
    override fun accept(selectedValues: List<Long>) {
        val selectedDateRange =
            DateRange.presets.getOrNull(selectedValues.firstOrNull()?.toInt() ?: 0)
                ?: DateRange.All

        if (selectedDateRange !is DateRange.CustomRange) {
            dialog.filtersViewModel.replaceFilter(
                RouteFilter.Filter.DateRangeFilter(selectedDateRange)
            )
        }
    }
}
