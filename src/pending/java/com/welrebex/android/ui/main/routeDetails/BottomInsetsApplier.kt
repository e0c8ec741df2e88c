package com.welrebex.android.ui.main.routeDetails

import tc.d_2

/**
 * Applies insets using [BottomTypeConfigurer].
 */
object BottomInsetsApplier : Function1<d_2, Unit> {
    override fun invoke(options: d_2) {
        // Only the type block argument changes between the appliers here.
        options.d(false, true, false, false, false, false, false, false, BottomTypeConfigurer)
    }
}
