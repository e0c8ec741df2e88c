/*
 * Returns the fragment's arguments Bundle for NavArgsLazy. It throws IllegalStateException naming
 * the fragment when no arguments were set, so reading the navigation args of a fragment opened
 * without a bundle fails at once.
 */
package com.welrebex.android.ui.main.more;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class FragmentArgumentsProvider extends Lambda implements Function0 {
    final Fragment fragment;

    public FragmentArgumentsProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Bundle invoke() {
        Bundle bundle = this.fragment.getArguments();
        if (bundle == null) {
            throw new IllegalStateException("Fragment " + (Object) this.fragment + " has null arguments");
        }
        return bundle;
    }
}
