package com.welrebex.android.ui.main.map

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner
import viewmodel.FragmentViewModelLazy

class StoreProvider(
    private val lazy: Lazy<ViewModelStoreOwner>,
) : Function0<ViewModelStore> {
    override operator fun invoke(): ViewModelStore {
        // Looked up on each call, so the owner is resolved only when a store is needed.
        val store = FragmentViewModelLazy.ownerOf(lazy).viewModelStore
        return store
    }
}
