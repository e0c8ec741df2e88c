package com.welrebex.android.ui.main.routeDetails

import tc.d_2

// Insets configuration applied by the route details screen.
internal object RouteDetailsInsetsBlock : (d_2) -> Unit {
    /**
     * Holds no state, so this single object can be reused wherever the block is needed.
     */
    override fun invoke(o: d_2) {
        o.d(navigationBar = true) {
            e(systemGestures = true)
        }
    }
}
