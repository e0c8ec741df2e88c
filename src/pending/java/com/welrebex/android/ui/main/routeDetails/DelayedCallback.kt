/*
 * Receives a Long value and resets the fragment's map overlay, but only while the fragment still
 * has a view.
 */
package com.welrebex.android.ui.main.routeDetails

import io.reactivex.rxjava3.functions.Consumer

class DelayedCallback(private val fragment: RouteDetailsFragment) : Consumer<Long> {
    override fun accept(t: Long) {
        if (fragment.view != null) resetMapOverlay(fragment)
    }
}
