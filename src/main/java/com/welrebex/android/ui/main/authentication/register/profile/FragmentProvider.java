/*
 * Owner producer that returns the fragment it was built with, so the view model created through it
 * lives in that fragment's own ViewModelStore.
 */
package com.welrebex.android.ui.main.authentication.register.profile;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentProvider extends Lambda implements Function0 {
    final Fragment fragment;

    public FragmentProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return this.fragment;
    }
}
