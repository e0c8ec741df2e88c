/*
 * Insetter DSL block that enables only the second type flag and hands that type's options to
 * BottomTypeConfigurer.
 */
package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterDsl

/**
 * Applies insets using [BottomTypeConfigurer].
 */
object BottomInsetsApplier : Function1<InsetterDsl, Unit> {
    override fun invoke(options: InsetterDsl) {
        options.type(false, true, false, false, false, false, false, false, BottomTypeConfigurer)
    }
}
