/*
 * A single shared function binds the photo chooser layout's generated binding to a root view that
 * is already inflated; the fragment passes INSTANCE to its view-binding delegate, which calls
 * invoke with that view.
 */
package com.welrebex.android.ui.common.fragment;

import android.view.View;

import com.welrebex.android.databinding.FragmentPhotoChooserBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BindingFactory extends Lambda implements Function1 {

    public static final BindingFactory INSTANCE = new BindingFactory();

    public final FragmentPhotoChooserBinding inflate(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return FragmentPhotoChooserBinding.bind(it);
    }

    BindingFactory() {
        super(1);
    }

    @Override
    public Object invoke(Object p0) {
        return inflate((View) p0);
    }
}
