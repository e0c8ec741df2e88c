/*
 * Returns the lazily resolved owner's default view model factory when the owner provides one, and
 * the fragment's own default factory otherwise; reading the owner resolves the lazy value.
 */
package com.welrebex.android.ui.common.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

class FactoryProvider(
    private val fragment: Fragment,
    private val viewModelLazy: Lazy<ViewModelStoreOwner>
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return (
            viewModelLazy.value as? HasDefaultViewModelProviderFactory
        )?.defaultViewModelProviderFactory ?: fragment.defaultViewModelProviderFactory
    }
}
