/*
 * Replaces the route data filter with the entries of RecordingData.valuesForRouteData() indexed by
 * each selected id, in selection order; an empty selection gives an empty filter list.
 */
package com.welrebex.android.ui.common.dialog

import io.reactivex.rxjava3.functions.Consumer
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.ui.base.fragment.RouteFilter

class RecordingTypeFilterHandler(
    private val dialog: RouteFiltersDialog
) : Consumer<List<Long>> {
    override fun accept(value: List<Long>) {
        dialog.filtersViewModel.apply {
            replaceFilter(
                RouteFilter.Filter.RouteDataFilter(
                    value.map { RecordingData.valuesForRouteData()[it.toInt()] }
                )
            )
        }
    }
}
