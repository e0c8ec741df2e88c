/*
 * Maps an already inflated fragment root View to its FragmentSosBinding through the binding's bind
 * method, which finds the existing child views rather than inflating new ones. SosFragment hands
 * this singleton to its view-binding delegate.
 */
package com.welrebex.android.ui.main.recording;

import android.view.View;

import com.welrebex.android.databinding.FragmentSosBinding;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BindingInflater extends Lambda
        implements Function1<View, FragmentSosBinding> {
    public static final BindingInflater INSTANCE = new BindingInflater();

    BindingInflater() {
        super(1);
    }

    public final FragmentSosBinding inflate(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return FragmentSosBinding.bind(it);
    }

    @Override
    public FragmentSosBinding invoke(View it) {
        return inflate(it);
    }
}
