package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterApplyTypeDsl

/**
 * Type options block used by [NavBarInsetsApplier].
 */
object NavBarTypeConfigurer : Function1<InsetterApplyTypeDsl, Unit> {
    override fun invoke(options: InsetterApplyTypeDsl) {
        // Same padding flags as the system-bar, bottom and top configurers.
        options.padding(false, false, false, true, false, false, false)
    }
}
