/*
 * Replaces the activities filter with the selected ids as a set, so duplicates collapse and an
 * empty selection gives an empty set.
 */
package com.welrebex.android.ui.common.dialog

import io.reactivex.rxjava3.functions.Consumer
import com.welrebex.android.ui.base.fragment.RouteFilter

class CategoryFilterHandler(
    private val dialog: RouteFiltersDialog
) : Consumer<List<Long>> {
    override fun accept(value: List<Long>) {
        dialog.filtersViewModel.replaceFilter(RouteFilter.Filter.ActivitiesFilter(value.toSet()))
    }
}
