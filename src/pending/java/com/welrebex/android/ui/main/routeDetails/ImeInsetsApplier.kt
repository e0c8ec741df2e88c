package com.welrebex.android.ui.main.routeDetails

import tc.d_2

/**
 * Applies insets using [ImeTypeConfigurer].
 */
object ImeInsetsApplier : Function1<d_2, Unit> {
    override fun invoke(options: d_2) {
        // Same flags as ImeInsetsApplierAlt; only the type block passed differs.
        options.d(false, true, false, false, false, false, false, false, ImeTypeConfigurer)
    }
}
