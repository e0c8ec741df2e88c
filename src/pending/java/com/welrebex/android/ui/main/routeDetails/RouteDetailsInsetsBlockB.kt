package com.welrebex.android.ui.main.routeDetails

import dev.chrisbanes.insetter.InsetterDsl

// Same insets configuration as RouteDetailsInsetsBlock, kept as a separate instance.
internal object RouteDetailsInsetsBlockB : (InsetterDsl) -> Unit {
    /**
     * Same body as RouteDetailsInsetsBlock; editing one does not change the other.
     */
    override fun invoke(o: InsetterDsl) {
        o.d(navigationBar = true) {
            e(systemGestures = true)
        }
    }
}
