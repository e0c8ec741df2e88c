/*
 * Holds the padding rule for the deny button's inset type, identical to AcceptButtonTypeConfig.
 * invoke casts its argument to the type DSL and returns Unit after configuring it.
 */
package com.welrebex.android.ui.main.terms;

import kotlin.jvm.functions.Function1;

import dev.chrisbanes.insetter.InsetterApplyTypeDsl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class DenyButtonTypeConfig extends Lambda implements Function1 {
    public static final DenyButtonTypeConfig INSTANCE = new DenyButtonTypeConfig();

    public final void configure(InsetterApplyTypeDsl options) {
        Intrinsics.checkNotNullParameter(options, "$this$type");
        // Only the fourth of the seven flags is set, matching the accept button.
        options.padding(false, false, false, true, false, false, false);
    }

    DenyButtonTypeConfig() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        this.configure((InsetterApplyTypeDsl)value);
        return Unit.INSTANCE;
    }
}
