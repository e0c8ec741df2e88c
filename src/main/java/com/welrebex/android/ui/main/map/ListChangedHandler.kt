/*
 * Accepts a nullable list of strings and does nothing with it, null included.
 */
package com.welrebex.android.ui.main.map

internal object ListChangedHandler : Function1<List<String>?, Unit> {
    override operator fun invoke(it: List<String>?) {
    }
}
