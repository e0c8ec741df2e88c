package com.welrebex.android.ui.main.routeDetails

import ud.d_2

class DelayedCallback(private val fragment: RouteDetailsFragment) : d_2<Long> {
    /**
     * The tick value is ignored. The view check covers a delay that fires after the view is
     * destroyed.
     */
    override fun accept(t: Long) {
        if (fragment.view != null) resetMapOverlay(fragment)
    }
}
