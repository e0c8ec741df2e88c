/*
 * A deferred function that looks up the back stack entry for a destination id in the fragment's
 * NavController. RoutesFiltersBottomSheetDialog wraps it in a lazy, so the lookup only runs on
 * first use, after the fragment is attached to a nav host.
 */
package com.welrebex.android.ui.main.routes;

import androidx.navigation.fragment.NavHostFragment;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import androidx.fragment.app.Fragment;

import androidx.navigation.NavBackStackEntry;

public final class BackStackEntryProvider extends Lambda implements Function0 {
    final Fragment fragment;
    final int resId;

    public BackStackEntryProvider(Fragment fragment, int resId) {
        super(0);
        this.fragment = fragment;
        this.resId = resId;
    }

    @Override
    public final NavBackStackEntry invoke() {
        // getBackStackEntry throws if that destination id is not on the back stack.
        return NavHostFragment.findNavController(this.fragment).getBackStackEntry(this.resId);
    }
}
