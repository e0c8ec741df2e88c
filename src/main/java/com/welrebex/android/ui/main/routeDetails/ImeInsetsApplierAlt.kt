/*
 * Selects the same type as ImeInsetsApplier but delegates to ImeTypeConfigurerAlt, which sets
 * identical margin flags.
 */
package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterDsl

/**
 * Applies insets using [ImeTypeConfigurerAlt].
 */
object ImeInsetsApplierAlt : Function1<InsetterDsl, Unit> {
    override fun invoke(options: InsetterDsl) {
        options.type(false, true, false, false, false, false, false, false, ImeTypeConfigurerAlt)
    }
}
