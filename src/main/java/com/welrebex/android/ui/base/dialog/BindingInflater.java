/*
 * Adapts DialogRouteFiltersBinding.bind to a Kotlin Function1, so the filters bottom sheet's
 * view-binding delegate can turn its inflated view into a binding. The single INSTANCE is shared
 * by every sheet.
 */
package com.welrebex.android.ui.base.dialog;

import android.view.View;

import com.welrebex.android.databinding.DialogRouteFiltersBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BindingInflater extends Lambda implements Function1 {
    public static final BindingInflater INSTANCE = new BindingInflater();

    BindingInflater() {
        super(1);
    }

    public final DialogRouteFiltersBinding bindView(View it) {
        Intrinsics.checkNotNullParameter(it, "it");
        return DialogRouteFiltersBinding.bind(it);
    }

    @Override
    public Object invoke(Object view) {
        return bindView((View) view);
    }
}
