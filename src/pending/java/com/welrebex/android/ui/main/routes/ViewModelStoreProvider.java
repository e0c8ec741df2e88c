package com.welrebex.android.ui.main.routes;

import androidx.lifecycle.ViewModelStore;

import if_.a_2;

import jf.n_2;

import pf.h_2;

import t0.k_2;

import xe.g_2;

/**
 * Supplies the ViewModelStore of the resolved back stack entry. The view models then live with
 * that entry, not with the fragment.
 */
public final class ViewModelStoreProvider extends n_2 implements a_2 {
    final g_2 backStackEntryLazy;
    final h_2 viewModelClass;

    public ViewModelStoreProvider(g_2 $backStackEntry, h_2 $viewModel) {
        super(0);
        this.backStackEntryLazy = $backStackEntry;
        this.viewModelClass = $viewModel;
    }

    @Override
    public final ViewModelStore invoke() {
        // Reading the lazy resolves the entry on the first store request.
        k_2 backStackEntry = (k_2) this.backStackEntryLazy.getValue();
        ViewModelStore viewModelStore = backStackEntry.B();
        return viewModelStore;
    }
}
