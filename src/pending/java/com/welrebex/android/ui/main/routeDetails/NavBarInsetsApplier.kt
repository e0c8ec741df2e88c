package com.welrebex.android.ui.main.routeDetails

import tc.d_2

/**
 * Applies insets using [NavBarTypeConfigurer].
 */
object NavBarInsetsApplier : Function1<d_2, Unit> {
    override fun invoke(options: d_2) {
        // Same flags as the other appliers; only the type block differs.
        options.d(false, true, false, false, false, false, false, false, NavBarTypeConfigurer)
    }
}
