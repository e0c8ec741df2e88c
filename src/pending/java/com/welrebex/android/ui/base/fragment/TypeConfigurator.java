package com.welrebex.android.ui.base.fragment;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

import tc.c_2;

/**
 * Passed by InsetsConfigurator for its single enabled inset type.
 */
final class TypeConfigurator extends Lambda implements Function1 {
    public static final TypeConfigurator INSTANCE = new TypeConfigurator();

    TypeConfigurator() {
        super(1);
    }

    /**
     * 119 is binary 1110111. Every bit except bit 3 is set, so only the fourth flag, true, is
     * passed.
     */
    public final void configureType(c_2 type) {
        Intrinsics.checkNotNullParameter(type, "$this$type");
        // Only the bottom side is set; the mask marks the defaulted arguments.
        c_2.e(type, false, false, false, true, false, false, false, 119, null);
    }

    @Override
    public Object invoke(Object type) {
        configureType((c_2) type);
        return Unit.INSTANCE;
    }
}
