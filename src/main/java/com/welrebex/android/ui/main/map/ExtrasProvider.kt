/*
 * Supplies CreationExtras for view model creation, trying the optional provider first, then the
 * defaults of the lazily resolved owner, and finally empty extras.
 */
package com.welrebex.android.ui.main.map

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class ExtrasProvider(
    private val provider: Function0<CreationExtras>?,
    private val lazy: Lazy<ViewModelStoreOwner>,
) : Function0<CreationExtras> {
    override operator fun invoke(): CreationExtras {
        if (provider != null) {
            val extras = provider.invoke()
            // A provider that returns null is treated the same as having no provider, so the owner
            // fallback still runs.
            if (extras != null) {
                return extras
            }
        }
        // Falls back to the owner's default extras, or empty ones
        val ownerOf = lazy.value
        // Only an owner that implements HasDefaultViewModelProviderFactory can supply default
        // extras; any other owner yields CreationExtras.Empty.
        val factoryOwner = ownerOf as? HasDefaultViewModelProviderFactory
        return if (factoryOwner != null) {
            factoryOwner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }
    }
}
