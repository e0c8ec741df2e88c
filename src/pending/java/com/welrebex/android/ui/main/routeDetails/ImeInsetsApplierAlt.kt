package com.welrebex.android.ui.main.routeDetails

import tc.d_2

/**
 * Applies insets using [ImeTypeConfigurerAlt].
 */
object ImeInsetsApplierAlt : Function1<d_2, Unit> {
    override fun invoke(options: d_2) {
        // Same call as ImeInsetsApplier, pairing with the Alt type block instead.
        options.d(false, true, false, false, false, false, false, false, ImeTypeConfigurerAlt)
    }
}
