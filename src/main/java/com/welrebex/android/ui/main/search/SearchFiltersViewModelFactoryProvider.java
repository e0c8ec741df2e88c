/*
 * Produces the ViewModelProvider.Factory for a view model scoped to a navigation back-stack entry.
 * The fragment's activity and the lazily found entry both go to HiltViewModelFactory.create, so
 * view models built in that scope get Hilt injection and the entry's saved state.
 */
package com.welrebex.android.ui.main.search;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.hilt.navigation.HiltViewModelFactory;
import androidx.lifecycle.ViewModelProvider;
import androidx.navigation.NavBackStackEntry;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.reflect.KClass;

public final class SearchFiltersViewModelFactoryProvider extends Lambda implements Function0 {
    final Fragment fragment;

    /**
     * The same lazy instance the store provider and the extras lambda read, so all three use one
     * entry.
     */
    final Lazy backStackEntry;

    final KClass extrasProducer;

    public SearchFiltersViewModelFactoryProvider(final Fragment fragment, final Lazy backStackEntry, final KClass extrasProducer) {
        super(0);
        this.fragment = fragment;
        this.backStackEntry = backStackEntry;
        this.extrasProducer = extrasProducer;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // requireActivity throws if the fragment is not attached, so the view model must first be
        // requested after attach.
        final FragmentActivity requireActivity = this.fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // Reading the lazy here does the back-stack lookup if no other provider has done it yet;
        // later reads reuse the cached entry.
        final NavBackStackEntry backStackEntry = (NavBackStackEntry) this.backStackEntry.getValue();
        Intrinsics.checkNotNullExpressionValue(backStackEntry, "backStackEntry");
        return HiltViewModelFactory.create(requireActivity, backStackEntry);
    }
}
