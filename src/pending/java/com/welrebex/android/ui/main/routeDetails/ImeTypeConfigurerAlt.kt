package com.welrebex.android.ui.main.routeDetails

import tc.c_2

/**
 * Type options block used by [ImeInsetsApplierAlt].
 */
object ImeTypeConfigurerAlt : Function1<c_2, Unit> {
    override fun invoke(options: c_2) {
        // Matches ImeTypeConfigurer exactly: e with only the fourth flag set.
        options.e(false, false, false, true, false, false, false)
    }
}
