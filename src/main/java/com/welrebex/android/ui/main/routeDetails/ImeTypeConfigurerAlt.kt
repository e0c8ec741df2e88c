package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterApplyTypeDsl

/**
 * Type options block used by [ImeInsetsApplierAlt].
 */
object ImeTypeConfigurerAlt : Function1<InsetterApplyTypeDsl, Unit> {
    override fun invoke(options: InsetterApplyTypeDsl) {
        // Matches ImeTypeConfigurer exactly: margin with only the fourth flag set.
        options.margin(false, false, false, true, false, false, false)
    }
}
