/*
 * Wraps a function that returns a ViewModelStoreOwner and calls it again on every invoke, with no
 * caching.
 */
package com.welrebex.android.ui.main.routeDetails

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreProvider(private val provider: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = provider()
}
