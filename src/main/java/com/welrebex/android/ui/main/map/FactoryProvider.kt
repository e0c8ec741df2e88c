/*
 * Picks the ViewModelProvider.Factory to use: the default factory of the lazily resolved owner
 * when that owner offers one, otherwise the default factory of the given fragment.
 */
package com.welrebex.android.ui.main.map

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class FactoryProvider(
    private val fragment: Fragment,
    private val lazy: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelProvider.Factory> {
    override operator fun invoke(): ViewModelProvider.Factory {
        // The first read of lazy.value resolves the owner, and later calls reuse that same
        // instance.
        val ownerOf = lazy.value
        val DefaultsActivityOwner = ownerOf as? HasDefaultViewModelProviderFactory
        if (DefaultsActivityOwner != null) {
            val defaultFactory = DefaultsActivityOwner.defaultViewModelProviderFactory
            // A null factory from the owner falls through to the fragment's factory, as does an
            // owner that has no default-factory support.
            if (defaultFactory != null) {
                return defaultFactory
            }
        }
        val defaultViewModelProviderFactory = fragment.defaultViewModelProviderFactory
        return defaultViewModelProviderFactory
    }
}
