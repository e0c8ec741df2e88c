package com.welrebex.android.ui.main.routeDetails

import tc.c_2

/**
 * Type options block used by [ImeInsetsApplier].
 */
object ImeTypeConfigurer : Function1<c_2, Unit> {
    override fun invoke(options: c_2) {
        // Calls e rather than c, with the same flags as the others.
        options.e(false, false, false, true, false, false, false)
    }
}
