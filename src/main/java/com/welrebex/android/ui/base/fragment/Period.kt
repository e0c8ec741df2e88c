/*
 * Defines a closed set of parcelable date ranges, each pairing a string resource label with
 * optional start and end date suppliers. Preset bounds are computed from LocalDate.now() only when
 * a supplier is invoked, so they follow the current day, not the moment the object was created. A
 * null supplier leaves that side of the range unbounded.
 */
package com.welrebex.android.ui.base.fragment

import android.os.Parcelable
import androidx.annotation.StringRes
import java.time.LocalDate
import java.time.temporal.WeekFields
import java.util.Locale
import kotlinx.parcelize.Parcelize

@Parcelize
sealed class Period private constructor(
    @StringRes val labelRes: Int,
    val start: (() -> LocalDate)?,
    val end: (() -> LocalDate)?,
) : Parcelable {

    /**
     * Both suppliers are null, so this range has no date bounds at all.
     */
    data object All : Period(
        labelRes = app.resources.StringResources.all,
        start = null,
        end = null
    )

    /**
     * Day 1 of the locale's week is the locale's first weekday, so the start can be Sunday or
     * Monday depending on the device locale; the end is today.
     */
    data object ThisWeek : Period(
        labelRes = app.resources.StringResources.thisWeek,
        start = {
            LocalDate.now()
                .with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1)
        },
        end = { LocalDate.now() }
    )

    /**
     * Shifting back one week before snapping to days 1 and 7 yields the whole previous calendar
     * week in the locale's week order.
     */
    data object LastWeek : Period(
        labelRes = app.resources.StringResources.lastWeek,
        start = {
            LocalDate.now()
                .minusWeeks(1)
                .with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 1)
        },
        end = {
            LocalDate.now()
                .minusWeeks(1)
                .with(WeekFields.of(Locale.getDefault()).dayOfWeek(), 7)
        }
    )

    data object ThisMonth : Period(
        labelRes = app.resources.StringResources.thisMonth,
        start = { LocalDate.now().withDayOfMonth(1) },
        end = { LocalDate.now() }
    )

    /**
     * The end is the first of the current month minus one day, so in March this runs from February
     * 1 to February 28 or 29.
     */
    data object LastMonth : Period(
        labelRes = app.resources.StringResources.lastMonth,
        start = {
            LocalDate.now()
                .minusMonths(1)
                .withDayOfMonth(1)
        },
        end = {
            LocalDate.now()
                .withDayOfMonth(1)
                .minusDays(1)
        }
    )

    data object ThisYear : Period(
        labelRes = app.resources.StringResources.thisYear,
        start = { LocalDate.now().withDayOfYear(1) },
        end = { LocalDate.now() }
    )

    /**
     * Fixed dates are wrapped in constant suppliers; a null date leaves that side open, so
     * CustomRange() is unbounded like All but carries the custom label.
     */
    @Parcelize
    class CustomRange(
        private val startDate: LocalDate? = null,
        private val endDate: LocalDate? = null
    ) : Period(
        labelRes = app.resources.StringResources.custom,
        start = startDate?.let { date -> { date } },
        end = endDate?.let { date -> { date } }
    )

    companion object {
        // Built on each access so every caller gets a fresh, empty custom range
        val presets: List<Period>
            get() = listOf(
                All,
                ThisWeek,
                LastWeek,
                ThisMonth,
                LastMonth,
                ThisYear,
                CustomRange()
            )
    }
}
