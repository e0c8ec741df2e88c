/*
 * Wraps a fixed Fragment as a no-argument function, so the view model lazy in TermsDialog can
 * resolve that fragment as its store owner.
 */
package com.welrebex.android.ui.main.authentication.sign.terms;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class FragmentSupplier extends Lambda implements Function0 {

    final Fragment fragment;

    public FragmentSupplier(final Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Fragment invoke() {
        return fragment;
    }
}
