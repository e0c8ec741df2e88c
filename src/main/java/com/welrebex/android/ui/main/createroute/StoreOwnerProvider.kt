/*
 * Casts whatever the producer returns to ViewModelStoreOwner; any other value, including null,
 * throws on the cast.
 */
package com.welrebex.android.ui.main.createroute

import androidx.lifecycle.ViewModelStoreOwner

private class StoreOwnerProvider(
    private val producer: () -> Any?
) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return producer.invoke() as ViewModelStoreOwner
    }
}
