/*
 * Yields CreationExtras for ViewModel creation from the producer, else the owner's default extras,
 * else CreationExtras.Empty.
 */
package com.welrebex.android.ui.main.createroute

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

private class CreationExtrasProvider(
    private val producer: (() -> Any?)?,
    private val ownerLazy: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // ownerLazy is read only when the producer is missing or returns null; a non-null result
        // of another type fails the cast.
        return producer?.invoke() as CreationExtras?
            ?: ownerLazy.value.let { owner ->
                (owner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty
            }
    }
}
