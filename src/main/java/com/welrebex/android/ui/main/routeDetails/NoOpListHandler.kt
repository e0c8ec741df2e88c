/*
 * Accepts a list of any element type and ignores it, doing nothing at all.
 */
package com.welrebex.android.ui.main.routeDetails

object NoOpListHandler : (List<*>) -> Unit {
    override fun invoke(list: List<*>) {}
}
