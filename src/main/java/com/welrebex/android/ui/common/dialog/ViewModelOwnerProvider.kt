/*
 * Forwards each call to the wrapped function, so the owner is looked up afresh every time.
 */
package com.welrebex.android.ui.common.dialog

import androidx.lifecycle.ViewModelStoreOwner

class ViewModelOwnerProvider(private val ownerProvider: () -> ViewModelStoreOwner) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner {
        return ownerProvider.invoke()
    }
}
