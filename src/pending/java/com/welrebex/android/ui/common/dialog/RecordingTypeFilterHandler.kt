package com.welrebex.android.ui.common.dialog

import V6.e_2
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.ui.base.fragment.RouteFilter

class RecordingTypeFilterHandler(
    private val dialog: RouteFiltersDialog
) : e_2<List<Long>> {
    override fun accept(value: List<Long>) {
        dialog.viewModel.apply {
            replaceFilter(
                RouteFilter.Filter.RouteDataFilter(
                    value.map { RecordingData.valuesForRouteData()[it.toInt()] }
                )
            )
        }
    }
}
