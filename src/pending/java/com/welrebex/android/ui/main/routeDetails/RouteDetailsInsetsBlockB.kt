package com.welrebex.android.ui.main.routeDetails

import tc.d_2

// Same insets configuration as RouteDetailsInsetsBlock, kept as a separate instance.
internal object RouteDetailsInsetsBlockB : (d_2) -> Unit {
    /**
     * Same body as RouteDetailsInsetsBlock; editing one does not change the other.
     */
    override fun invoke(o: d_2) {
        o.d(navigationBar = true) {
            e(systemGestures = true)
        }
    }
}
