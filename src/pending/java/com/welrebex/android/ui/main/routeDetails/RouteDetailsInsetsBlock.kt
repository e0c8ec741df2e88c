package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterDsl

// Insets configuration applied by the route details screen.
internal object RouteDetailsInsetsBlock : (InsetterDsl) -> Unit {
    /**
     * Holds no state, so this single object can be reused wherever the block is needed.
     */
    override fun invoke(o: InsetterDsl) {
        o.d(navigationBar = true) {
            e(systemGestures = true)
        }
    }
}
