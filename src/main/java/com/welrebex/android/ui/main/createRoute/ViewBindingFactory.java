/*
 * Function handed to the view binding delegate in CreateRouteModeDialog; it turns the fragment's
 * root view into a DialogCreateRouteModeBinding. It keeps no state, so one shared INSTANCE serves
 * every dialog. invoke only casts its argument to View and calls bind.
 */
package com.welrebex.android.ui.main.createRoute;

import android.view.View;

import com.welrebex.android.databinding.DialogCreateRouteModeBinding;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ViewBindingFactory extends Lambda implements Function1 {

    public static final ViewBindingFactory INSTANCE = new ViewBindingFactory();

    ViewBindingFactory() {
        super(1);
    }

    public final DialogCreateRouteModeBinding bind(final View it) {
        // A null view fails this check before binding is attempted.
        Intrinsics.checkNotNullParameter(it, "it");
        return DialogCreateRouteModeBinding.bind(it);
    }

    @Override
    public Object invoke(final Object view) {
        return bind((View) view);
    }
}
