package com.welrebex.android.ui.main.terms;

import kotlin.jvm.functions.Function1;

import insetter.InsetsTypeOptions;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

/**
 * Same flags as AcceptButtonTypeConfig. Changing only one of them makes the two buttons inset
 * differently.
 */
final class DenyButtonTypeConfig extends Lambda implements Function1 {
    public static final DenyButtonTypeConfig INSTANCE = new DenyButtonTypeConfig();

    public final void configure(InsetsTypeOptions options) {
        Intrinsics.checkNotNullParameter(options, "$this$type");
        InsetsTypeOptions.configure(options, false, false, false, true, false, false, false, 119, null);
    }

    DenyButtonTypeConfig() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        this.configure((InsetsTypeOptions)value);
        return Unit.INSTANCE;
    }
}
