/*
 * Insetter block that turns the chosen inset type into padding on the view.
 * BasePreferenceFragment's list container receives it through InsetsConfigurator.
 */
package com.welrebex.android.ui.base.fragment;

import dev.chrisbanes.insetter.InsetterApplyTypeDsl;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class TypeConfigurator extends Lambda implements Function1 {
    public static final TypeConfigurator INSTANCE = new TypeConfigurator();

    TypeConfigurator() {
        super(1);
    }

    public final void configureType(InsetterApplyTypeDsl type) {
        Intrinsics.checkNotNullParameter(type, "$this$type");
        // Only the bottom side is set; the mask marks the defaulted arguments.
        type.padding(false, false, false, true, false, false, false);
    }

    @Override
    public Object invoke(Object type) {
        configureType((InsetterApplyTypeDsl) type);
        return Unit.INSTANCE;
    }
}
