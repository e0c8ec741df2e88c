/*
 * Produces the creation extras used when building a view model, trying three sources in a fixed
 * order.
 */
package com.welrebex.android.ui.main.routeDetails

import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.CreationExtras

class CreationExtrasProvider(
    private val provider: (() -> CreationExtras)?,
    private val owner: Lazy<ViewModelStoreOwner>
) : () -> CreationExtras {
    /**
     * An explicit provider wins. Otherwise the owner's default extras are used if the owner
     * implements HasDefaultViewModelProviderFactory. Otherwise the result is CreationExtras.Empty,
     * and owner.value is read only on these fallback paths.
     */
    override fun invoke(): CreationExtras = provider?.invoke()
        ?: (owner.value as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
        ?: CreationExtras.Empty
}
