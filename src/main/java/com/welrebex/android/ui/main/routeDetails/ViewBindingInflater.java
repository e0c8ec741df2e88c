/*
 * Singleton Kotlin function that binds FragmentShareSocialBinding to an existing view rather than
 * inflating a new one; the fragment's viewBinding delegate calls it with the fragment view.
 */
package com.welrebex.android.ui.main.routeDetails;

import android.view.View;

import com.welrebex.android.databinding.FragmentShareSocialBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ViewBindingInflater extends Lambda implements Function1 {
    public static final ViewBindingInflater INSTANCE = new ViewBindingInflater();

    public final FragmentShareSocialBinding invoke(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return FragmentShareSocialBinding.bind(it);
    }

    ViewBindingInflater() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        // Generic Function1 entry point; it casts the argument and forwards it to the typed
        // invoke.
        return invoke((View) o);
    }
}
