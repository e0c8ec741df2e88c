/*
 * Reacts to period chip selections only when the custom range chip is chosen, re-applying the view
 * model's stored custom dates as the date range filter.
 */
package com.welrebex.android.ui.common.dialog

import io.reactivex.rxjava3.functions.Consumer
import com.welrebex.android.ui.base.fragment.Period as DateRange
import com.welrebex.android.ui.base.fragment.RouteFilter

class FilterChipSelectionHandler(
    private val dialog: RouteFiltersDialog
) : Consumer<List<Long>> {

    override fun accept(selectedValues: List<Long>) {
        val customRangeIndex = DateRange.presets.indexOfFirst { it is DateRange.CustomRange }
        // The first selected id is compared with the custom preset's index in the presets list,
        // and an empty selection never matches.
        if (customRangeIndex.toLong() == selectedValues.firstOrNull()) {
            dialog.filtersViewModel.apply {
                replaceFilter(
                    RouteFilter.Filter.DateRangeFilter(
                        DateRange.CustomRange(
                            customDateRange.first,
                            customDateRange.second
                        )
                    )
                )
            }
        }
    }
}
