/*
 * Zero-argument function object handed to the navigation-arguments reader; each invoke returns the
 * held fragment's current arguments bundle.
 */
package com.welrebex.android.ui.main.routeDetails;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

/**
 * Supplies the fragment's arguments to the navigation arguments delegate.
 */
public final class ArgumentsProvider extends Lambda implements Function0 {

    final Fragment fragment;

    public ArgumentsProvider(final Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Bundle invoke() {
        Fragment fragment = this.fragment;
        Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            return arguments;
        }
        // Fails loudly, naming the fragment in the message, rather than letting arguments be
        // parsed from null.
        throw new IllegalStateException("Fragment " + fragment + " has null arguments");
    }
}
