package com.welrebex.android.ui.main.routeDetails

import tc.c_2

/**
 * Type options block used by [NavBarInsetsApplier].
 */
object NavBarTypeConfigurer : Function1<c_2, Unit> {
    override fun invoke(options: c_2) {
        // Same c flags as the system-bar, bottom and top configurers.
        options.c(false, false, false, true, false, false, false)
    }
}
