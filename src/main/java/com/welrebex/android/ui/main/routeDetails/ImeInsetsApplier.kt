/*
 * Insetter DSL block that enables only the second type flag, whose options ImeTypeConfigurer then
 * applies as margins.
 */
package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterDsl

/**
 * Applies insets using [ImeTypeConfigurer].
 */
object ImeInsetsApplier : Function1<InsetterDsl, Unit> {
    override fun invoke(options: InsetterDsl) {
        options.type(false, true, false, false, false, false, false, false, ImeTypeConfigurer)
    }
}
