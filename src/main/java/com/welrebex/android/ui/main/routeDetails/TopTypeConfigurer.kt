package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterApplyTypeDsl

/**
 * Type options block used by [TopInsetsApplier].
 */
object TopTypeConfigurer : Function1<InsetterApplyTypeDsl, Unit> {
    override fun invoke(options: InsetterApplyTypeDsl) {
        // Same padding flags as the bottom, nav-bar and system-bar configurers.
        options.padding(false, false, false, true, false, false, false)
    }
}
