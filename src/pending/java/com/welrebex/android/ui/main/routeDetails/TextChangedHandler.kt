/*
 * On any text change, recomputes whether saving is enabled for the fragment.
 */
package com.welrebex.android.ui.main.routeDetails

class TextChangedHandler(private val fragment: RouteDetailsFragment) : (String) -> Unit {
    override fun invoke(it: String) = updateSaveEnabled(fragment)
}
