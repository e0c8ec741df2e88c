package com.welrebex.android.ui.common.dialog

import V6.e_2
import com.welrebex.android.ui.base.fragment.RouteFilter

class BooleanFilterHandler(
    private val dialog: RouteFiltersDialog
) : e_2<List<Long>> {
    override fun accept(value: List<Long>) {
        dialog.viewModel.apply {
            replaceFilter(
                RouteFilter.Filter.PrivacyPolicyFilter(
                    value.firstOrNull().let {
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
