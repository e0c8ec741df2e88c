package com.welrebex.android.ui.common.dialog

import V6.e_2
import com.welrebex.android.ui.base.fragment.RouteFilter

class CategoryFilterHandler(
    private val dialog: RouteFiltersDialog
) : e_2<List<Long>> {
    /**
     * Duplicate ids collapse into the set, and an empty selection gives an empty set.
     */
    override fun accept(value: List<Long>) {
        dialog.viewModel.replaceFilter(RouteFilter.Filter.ActivitiesFilter(value.toSet()))
    }
}
