/*
 * Insetter DSL block that enables only the second type flag and passes its options to
 * NavBarTypeConfigurer for padding.
 */
package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterDsl

/**
 * Applies insets using [NavBarTypeConfigurer].
 */
object NavBarInsetsApplier : Function1<InsetterDsl, Unit> {
    override fun invoke(options: InsetterDsl) {
        options.type(false, true, false, false, false, false, false, false, NavBarTypeConfigurer)
    }
}
