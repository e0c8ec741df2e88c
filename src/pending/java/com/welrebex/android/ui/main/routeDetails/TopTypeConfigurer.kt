package com.welrebex.android.ui.main.routeDetails

import tc.c_2

/**
 * Type options block used by [TopInsetsApplier].
 */
object TopTypeConfigurer : Function1<c_2, Unit> {
    override fun invoke(options: c_2) {
        // Same c flags as the bottom, nav-bar and system-bar configurers.
        options.c(false, false, false, true, false, false, false)
    }
}
