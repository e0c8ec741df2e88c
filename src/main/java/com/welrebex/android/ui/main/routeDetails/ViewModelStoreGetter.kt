/*
 * Returns the view model store of a lazily supplied owner, so the owner is resolved only when the
 * function is first invoked, not at construction.
 */
package com.welrebex.android.ui.main.routeDetails

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelStoreGetter(private val owner: Lazy<ViewModelStoreOwner>) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = owner.value.viewModelStore
}
