/*
 * Configures window insets for the accept button. applyInsetter calls the shared INSTANCE with its
 * DSL receiver, and INSTANCE selects one inset type and hands its padding rules to
 * AcceptButtonTypeConfig.
 */
package com.welrebex.android.ui.main.terms;

import kotlin.jvm.functions.Function1;

import dev.chrisbanes.insetter.InsetterDsl;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class AcceptButtonInsets extends Lambda implements Function1 {
    public static final AcceptButtonInsets INSTANCE = new AcceptButtonInsets();

    public final void configure(InsetterDsl options) {
        Intrinsics.checkNotNullParameter(options, "$this$applyInsetter");
        // Only the second type flag is true, so exactly one inset type is applied.
        options.type(false, true, false, false, false, false, false, false, AcceptButtonTypeConfig.INSTANCE);
    }

    AcceptButtonInsets() {
        super(1);
    }

    @Override
    public Object invoke(Object value) {
        this.configure((InsetterDsl)value);
        return Unit.INSTANCE;
    }
}
