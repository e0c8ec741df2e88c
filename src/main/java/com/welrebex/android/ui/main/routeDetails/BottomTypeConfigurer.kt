package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterApplyTypeDsl

/**
 * Type options block used by [BottomInsetsApplier].
 */
object BottomTypeConfigurer : Function1<InsetterApplyTypeDsl, Unit> {
    override fun invoke(options: InsetterApplyTypeDsl) {
        // Same padding flags as the top, nav-bar and system-bar configurers.
        options.padding(false, false, false, true, false, false, false)
    }
}
