package com.welrebex.android.ui.main.routes;

import kotlin.Lazy;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import pf.h_2;

import t0.k_2;

/**
 * Builds the view model factory from the fragment's activity and the shared back stack entry.
 */
public final class ViewModelFactoryProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final Lazy backStackEntryLazy;
    final h_2 viewModelClass;

    public ViewModelFactoryProvider(Fragment fragment, Lazy $backStackEntry, h_2 $viewModel) {
        super(0);
        this.fragment = fragment;
        this.backStackEntryLazy = $backStackEntry;
        this.viewModelClass = $viewModel;
    }

    @Override
    public final ViewModelProvider.Factory invoke() {
        // requireActivity throws IllegalStateException when the fragment is not attached. Ask for
        // the factory only after attach.
        FragmentActivity activity = this.fragment.requireActivity();
        k_2 backStackEntry = (k_2) this.backStackEntryLazy.getValue();
        return l0.a_2.a(activity, backStackEntry);
    }
}
