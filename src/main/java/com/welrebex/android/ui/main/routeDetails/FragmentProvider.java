/*
 * Kotlin no-argument function that always returns the fragment given to its constructor;
 * ShareSocialFragment uses it as the source of its own view model store owner.
 */
package com.welrebex.android.ui.main.routeDetails;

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
