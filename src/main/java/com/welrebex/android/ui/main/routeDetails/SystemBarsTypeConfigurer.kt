/*
 * Padding block for SystemBarsInsetsApplier that sets only the fourth of seven flags, identical to
 * the top and bottom configurers.
 */
package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterApplyTypeDsl

/**
 * Type options block used by [SystemBarsInsetsApplier].
 */
object SystemBarsTypeConfigurer : Function1<InsetterApplyTypeDsl, Unit> {
    override fun invoke(options: InsetterApplyTypeDsl) {
        options.padding(false, false, false, true, false, false, false)
    }
}
