package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterApplyTypeDsl

/**
 * Type options block used by [ImeInsetsApplierAlt].
 */
object ImeTypeConfigurerAlt : Function1<InsetterApplyTypeDsl, Unit> {
    override fun invoke(options: InsetterApplyTypeDsl) {
        // Matches ImeTypeConfigurer exactly: e with only the fourth flag set.
        options.e(false, false, false, true, false, false, false)
    }
}
