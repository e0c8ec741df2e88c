/*
 * No-argument callback that forwards straight to the fragment's refresh method.
 */
package com.welrebex.android.ui.main.routeDetails

/**
 * Refresh action.
 */
internal class RefreshActionRunnable(
    private val fragment: RouteDetailsFragment
) : Function0<Unit> {

    override fun invoke() {
        fragment.refresh()
    }
}
