/*
 * Resolves the lazy owner on first call and returns its ViewModelStore, so the store belongs to
 * whichever owner the lazy produces.
 */
package com.welrebex.android.ui.main.createroute

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

private class ViewModelStoreProvider(
    private val lazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return lazy.value.viewModelStore
    }
}
