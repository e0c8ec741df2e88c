/*
 * Forwards each call to the wrapped ViewModelStoreOwner supplier without caching, so every
 * invocation calls the provider again.
 */
package com.welrebex.android.ui.main.map

import androidx.lifecycle.ViewModelStoreOwner

class OwnerProvider(
    private val provider: Function0<ViewModelStoreOwner>,
) : Function0<ViewModelStoreOwner> {
    override operator fun invoke(): ViewModelStoreOwner {
        return provider()
    }
}
