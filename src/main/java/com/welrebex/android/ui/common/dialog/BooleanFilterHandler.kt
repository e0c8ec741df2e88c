/*
 * Maps a chip selection to a privacy policy filter on the dialog's view model.
 */
package com.welrebex.android.ui.common.dialog

import io.reactivex.rxjava3.functions.Consumer
import com.welrebex.android.ui.base.fragment.RouteFilter

class BooleanFilterHandler(
    private val dialog: RouteFiltersDialog
) : Consumer<List<Long>> {
    override fun accept(value: List<Long>) {
        dialog.filtersViewModel.apply {
            replaceFilter(
                RouteFilter.Filter.PrivacyPolicyFilter(
                    value.firstOrNull().let {
                        // Only the first id counts: 0 gives null, 2 gives true, and any other id
                        // or an empty list gives false.
                        when (it) {
                            0L -> null
                            2L -> true
                            else -> false
                        }
                    }
                )
            )
        }
    }
}
