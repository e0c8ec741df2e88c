package com.welrebex.android.ui.main.routeDetails

import tc.d_2

/**
 * Applies insets using [SystemBarsTypeConfigurer].
 */
object SystemBarsInsetsApplier : Function1<d_2, Unit> {
    override fun invoke(options: d_2) {
        // Only the second flag is set, with the system-bar type block passed last.
        options.d(false, true, false, false, false, false, false, false, SystemBarsTypeConfigurer)
    }
}
