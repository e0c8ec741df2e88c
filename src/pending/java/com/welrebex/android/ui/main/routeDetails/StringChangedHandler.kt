/*
 * On any string change, refreshes the fragment's summary and ignores the text itself.
 */
package com.welrebex.android.ui.main.routeDetails

class StringChangedHandler(private val fragment: RouteDetailsFragment) : (String) -> Unit {
    override fun invoke(it: String) = refreshSummary(fragment)
}
