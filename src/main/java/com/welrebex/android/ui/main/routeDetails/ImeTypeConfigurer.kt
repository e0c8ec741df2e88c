package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterApplyTypeDsl

/**
 * Type options block used by [ImeInsetsApplier].
 */
object ImeTypeConfigurer : Function1<InsetterApplyTypeDsl, Unit> {
    override fun invoke(options: InsetterApplyTypeDsl) {
        // Calls margin rather than padding, with the same flags as the others.
        options.margin(false, false, false, true, false, false, false)
    }
}
