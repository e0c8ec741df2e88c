/*
 * Returns the fragment's arguments bundle for NavArgsLazy in CreateRouteModeDialog, reading it at
 * call time rather than at construction. A fragment without arguments throws IllegalStateException
 * naming the fragment, so the arguments must be set before the mode args are first read.
 */
package com.welrebex.android.ui.main.createRoute;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import kotlin.jvm.functions.Function0;

import kotlin.jvm.internal.Lambda;

public final class ArgumentsProvider extends Lambda implements Function0 {

    final Fragment fragment;

    public ArgumentsProvider(final Fragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public final Bundle invoke() {
        final Bundle arguments = fragment.getArguments();
        if (arguments != null) {
            return arguments;
        }
        throw new IllegalStateException("Fragment " + fragment + " has null arguments");
    }
}
