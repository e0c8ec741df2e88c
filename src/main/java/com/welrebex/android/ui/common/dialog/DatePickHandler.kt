/*
 * Stores a picked date as one end of the view model's custom range, then replaces the date range
 * filter with that range.
 */
package com.welrebex.android.ui.common.dialog

import com.welrebex.android.ui.base.fragment.Period as DateRange
import com.welrebex.android.ui.base.fragment.RouteFilter
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId

class DatePickHandler(
    private val dialog: RouteFiltersDialog,
    private val isStart: Boolean
) : (Long) -> Unit {
    override fun invoke(timeInMieli: Long) {
        with(dialog.filtersViewModel) {
            customDateRange =
                when (isStart) {
                    true -> {
                        // Epoch milliseconds are read as a UTC calendar day.
                        val startDate =
                            Instant.ofEpochMilli(timeInMieli)
                                .atZone(ZoneId.of("UTC"))
                                .toLocalDate()
                        // A start later than the current end drops the end, e.g. a start on day 10
                        // with an end on day 5 gives the pair (day 10, null).
                        startDate to customDateRange.second?.takeIf { !startDate.isAfter(it) }
                    }

                    false -> {
                        val endDate =
                            Instant.ofEpochMilli(timeInMieli)
                                .atZone(ZoneId.of("UTC"))
                                .toLocalDate()
                        // Likewise an end earlier than the current start drops the start, while
                        // equal days keep both.
                        customDateRange.first?.takeIf { !it.isAfter(endDate) } to endDate
                    }
                }
            replaceFilter(
                RouteFilter.Filter.DateRangeFilter(
                    DateRange.CustomRange(customDateRange.first, customDateRange.second)
                )
            )
        }
    }
}
