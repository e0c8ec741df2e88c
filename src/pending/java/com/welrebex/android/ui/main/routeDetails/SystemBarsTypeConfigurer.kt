package com.welrebex.android.ui.main.routeDetails

import tc.c_2

/**
 * Type options block used by [SystemBarsInsetsApplier].
 */
object SystemBarsTypeConfigurer : Function1<c_2, Unit> {
    override fun invoke(options: c_2) {
        // Only the fourth flag is set; the nav-bar, bottom and top configurers pass the same.
        options.c(false, false, false, true, false, false, false)
    }
}
