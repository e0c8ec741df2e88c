/*
 * On any string and boolean change, refreshes the fragment's summary whatever values arrive.
 */
package com.welrebex.android.ui.main.routeDetails

class PreferenceChangeHandler(private val fragment: RouteDetailsFragment) : (String, Boolean) -> Unit {
    override fun invoke(unused: String, value: Boolean) = refreshSummary(fragment)
}
