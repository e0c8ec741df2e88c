/*
 * Builds the ViewModelProvider.Factory for a view model scoped to a navigation back-stack entry.
 * It passes the fragment's activity and the lazily resolved entry to HiltViewModelFactory.create,
 * so view models made in that scope get Hilt injection and the entry's saved state.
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

public final class ViewModelFactoryProvider extends Lambda implements Function0 {
    final Fragment fragment;

    /**
     * The same lazy the store provider and the extras lambda use, so the factory and the store
     * belong to one entry.
     */
    final Lazy backStackEntry;

    final KClass extrasProducer;

    public ViewModelFactoryProvider(final Fragment fragment, final Lazy backStackEntry, final KClass extrasProducer) {
        super(0);
        this.fragment = fragment;
        this.backStackEntry = backStackEntry;
        this.extrasProducer = extrasProducer;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // requireActivity throws when the fragment is detached, so the view model must first be
        // requested after attach.
        final FragmentActivity requireActivity = this.fragment.requireActivity();
        Intrinsics.checkNotNullExpressionValue(requireActivity, "requireActivity()");
        // The first read of the shared lazy does the back-stack lookup; later reads reuse that
        // entry.
        final NavBackStackEntry backStackEntry = (NavBackStackEntry) this.backStackEntry.getValue();
        Intrinsics.checkNotNullExpressionValue(backStackEntry, "backStackEntry");
        return HiltViewModelFactory.create(requireActivity, backStackEntry);
    }
}
