package com.welrebex.android.ui.common.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the fragment's arguments to NavArgsLazy. It throws IllegalStateException when they are
 * null, so args must be set before first access.
 */
public final class ArgumentsProvider extends Lambda<Bundle> implements Function0<Bundle> {
    final Fragment fragment;

    public ArgumentsProvider(Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Bundle invoke() {
        Bundle bundleResult = this.fragment.getArguments();
        if (bundleResult == null) {
            throw new IllegalStateException("Fragment " + this.fragment + " has null arguments");
        }
        return bundleResult;
    }
}
