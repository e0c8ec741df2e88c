/*
 * Returns the same fragment on every call. TermsFragment uses it as the owner producer, so its
 * view model lives in that fragment's own store.
 */
package com.welrebex.android.ui.main.terms;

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
