/*
 * Supplies a fragment's arguments Bundle on demand as a zero-argument function;
 * PhotoChooserFragment gives it to NavArgsLazy, which calls it when the navigation arguments are
 * first read.
 */
package com.welrebex.android.ui.common.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ArgumentsProvider extends Lambda<Bundle> implements Function0<Bundle> {

    final Fragment fragment;

    public ArgumentsProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Bundle invoke() {
        Bundle bundle = fragment.getArguments();
        // Missing arguments fail at that first read with IllegalStateException rather than
        // yielding null.
        if (bundle == null) {
            throw new IllegalStateException("Fragment " + String.valueOf(fragment) + " has null arguments");
        }
        else {
            return bundle;
        }
    }
}
