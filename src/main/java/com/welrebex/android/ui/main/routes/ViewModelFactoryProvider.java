/*
 * Builds the ViewModelProvider.Factory used by createViewModelLazy. It combines the fragment's
 * activity with the lazily resolved back stack entry to produce a Hilt factory tied to that entry.
 */
package com.welrebex.android.ui.main.routes;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.hilt.navigation.HiltViewModelFactory;
import androidx.lifecycle.ViewModelProvider;

import kotlin.reflect.KClass;

import androidx.navigation.NavBackStackEntry;

public final class ViewModelFactoryProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final Lazy backStackEntryLazy;
    final KClass viewModelClass;

    public ViewModelFactoryProvider(Fragment fragment, Lazy $backStackEntry, KClass $viewModel) {
        super(0);
        this.fragment = fragment;
        this.backStackEntryLazy = $backStackEntry;
        this.viewModelClass = $viewModel;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // requireActivity throws when the fragment is detached, so this provider may only be
        // invoked after attachment.
        FragmentActivity activity = this.fragment.requireActivity();
        NavBackStackEntry backStackEntry = (NavBackStackEntry) this.backStackEntryLazy.getValue();
        // The factory is bound to this entry, so view models it creates take their saved state
        // from the entry rather than from the fragment.
        return HiltViewModelFactory.create(activity, backStackEntry);
    }
}
