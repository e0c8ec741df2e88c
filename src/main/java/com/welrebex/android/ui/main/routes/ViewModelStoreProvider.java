/*
 * Supplies the ViewModelStore for createViewModelLazy from the lazily resolved navigation back
 * stack entry, so that view models are stored on that entry instead of on the fragment.
 */
package com.welrebex.android.ui.main.routes;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.lifecycle.ViewModelStore;

import kotlin.reflect.KClass;

import androidx.navigation.NavBackStackEntry;

public final class ViewModelStoreProvider extends Lambda implements Function0 {
    final Lazy backStackEntryLazy;
    final KClass viewModelClass;

    public ViewModelStoreProvider(Lazy $backStackEntry, KClass $viewModel) {
        super(0);
        this.backStackEntryLazy = $backStackEntry;
        this.viewModelClass = $viewModel;
    }

    @Override
    public final ViewModelStore invoke() {
        NavBackStackEntry backStackEntry = (NavBackStackEntry) this.backStackEntryLazy.getValue();
        // The store belongs to the entry, so its view models live as long as the entry and are
        // cleared when it is popped.
        ViewModelStore viewModelStore = backStackEntry.getViewModelStore();
        return viewModelStore;
    }
}
