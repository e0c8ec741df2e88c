/*
 * The filter sheet for the routes list. Its RoutesViewModel is looked up lazily in the back stack
 * entry of the routes_flow graph, using that entry's ViewModelStore, its creation extras and a
 * Hilt factory. Any caller that asks the same entry for the same class gets the same instance.
 */
package com.welrebex.android.ui.main.routes;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.jvm.internal.Reflection;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentViewModelLazyKt;

import com.welrebex.android.data.model.Route;

import app.resources.R;

public final class RoutesFiltersBottomSheetDialog extends Hilt_RoutesFiltersBottomSheetDialog<Route>{

    private final Lazy viewModelLazy;

    public RoutesFiltersBottomSheetDialog() {
        // The view model is scoped to the back stack entry of the routes navigation graph.
        Lazy backStackEntryLazy = LazyKt.lazy(new BackStackEntryProvider(this, R.id.routes_flow));
        // The store, the extras and the factory all read the one backStackEntryLazy, so the entry
        // is looked up only once. The null class argument is never read by either provider.
        ViewModelStoreProvider viewModelStoreProvider = new ViewModelStoreProvider(backStackEntryLazy, null);
        this.viewModelLazy = FragmentViewModelLazyKt.createViewModelLazy(
            this,
            Reflection.getOrCreateKotlinClass(RoutesViewModel.class),
            viewModelStoreProvider,
            () -> ((androidx.navigation.NavBackStackEntry) backStackEntryLazy.getValue()).getDefaultViewModelCreationExtras(),
            new ViewModelFactoryProvider(this, backStackEntryLazy, null)
        );
    }

    @NonNull
    @Override
    public RoutesViewModel getViewModel() {
        // The first call creates or fetches the view model, which requires the dialog to be
        // attached under a nav host with routes_flow on the back stack.
        return (RoutesViewModel) viewModelLazy.getValue();
    }
}
