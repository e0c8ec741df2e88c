/*
 * Chooses the view model factory for the fragment from one of two sources.
 */
package com.welrebex.android.ui.main.routeDetails

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class ViewModelFactoryProvider(
    private val fragment: Fragment,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Uses the owner's default factory when the lazily resolved owner implements
        // HasDefaultViewModelProviderFactory, and otherwise falls back to the fragment's own
        // default factory. The owner is resolved on the first invoke.
        return (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelProviderFactory
            ?: fragment.defaultViewModelProviderFactory
    }
}
