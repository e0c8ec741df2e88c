package com.welrebex.android.ui.common.fragment

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import java.time.LocalDate

/** RouteFiltersPreferenceFragment's own state: the custom date range picked, kept in the saved state; null until one is picked. */
class RouteFiltersPreferenceViewModel(private val savedStateHandle: SavedStateHandle) : ViewModel() {
    var customDateRange: Pair<LocalDate, LocalDate>?
        get() = savedStateHandle["customDateRange"]
        set(value) {
            savedStateHandle["customDateRange"] = value
        }
}
