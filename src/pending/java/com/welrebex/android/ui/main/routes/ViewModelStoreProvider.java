package com.welrebex.android.ui.main.routes;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelStore;

import pf.h_2;

import t0.k_2;

/**
 * Supplies the ViewModelStore of the resolved back stack entry. The view models then live with
 * that entry, not with the fragment.
 */
public final class ViewModelStoreProvider extends Lambda implements Function0 {
    final Lazy backStackEntryLazy;
    final h_2 viewModelClass;

    public ViewModelStoreProvider(Lazy $backStackEntry, h_2 $viewModel) {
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
