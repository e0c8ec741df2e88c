/*
 * Gives the deny button the same inset setup as the accept button, kept as a separate singleton.
 * applyInsetter invokes it with the DSL, and the padding rules come from
 * DenyButtonTypeConfig.INSTANCE.
 */
package com.welrebex.android.ui.main.terms;

import kotlin.jvm.functions.Function1;

import dev.chrisbanes.insetter.InsetterDsl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class DenyButtonInsets extends Lambda implements Function1 {
    public static final DenyButtonInsets INSTANCE = new DenyButtonInsets();

    public final void configure(InsetterDsl options) {
        Intrinsics.checkNotNullParameter(options, "$this$applyInsetter");
        // Only the second type flag is true, as for the accept button.
        options.type(false, true, false, false, false, false, false, false, DenyButtonTypeConfig.INSTANCE);
    }

    DenyButtonInsets() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        this.configure((InsetterDsl)value);
        return Unit.INSTANCE;
    }
}
