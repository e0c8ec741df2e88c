/*
 * Insetter DSL block that enables only the second type flag; SystemBarsTypeConfigurer then decides
 * how those insets are applied.
 */
package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterDsl

/**
 * Applies insets using [SystemBarsTypeConfigurer].
 */
object SystemBarsInsetsApplier : Function1<InsetterDsl, Unit> {
    override fun invoke(options: InsetterDsl) {
        options.type(false, true, false, false, false, false, false, false, SystemBarsTypeConfigurer)
    }
}
