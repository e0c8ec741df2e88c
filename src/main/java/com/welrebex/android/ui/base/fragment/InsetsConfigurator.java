/*
 * Insetter configuration block for the preference list container: it enables one inset type and
 * hands the per-side settings to TypeConfigurator.
 */
package com.welrebex.android.ui.base.fragment;

import dev.chrisbanes.insetter.InsetterDsl;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

final class InsetsConfigurator extends Lambda implements Function1 {
    public static final InsetsConfigurator INSTANCE = new InsetsConfigurator();

    InsetsConfigurator() {
        super(1);
    }

    public final void applyInsets(InsetterDsl applyInsetter) {
        Intrinsics.checkNotNullParameter(applyInsetter, "$this$applyInsetter");
        // Only the second inset type is enabled; the mask marks the defaulted arguments.
        applyInsetter.type(false, true, false, false, false, false, false, false, TypeConfigurator.INSTANCE);
    }

    @Override
    public Object invoke(Object applyInsetter) {
        applyInsets((InsetterDsl) applyInsetter);
        // Returns Unit because the Kotlin Function1 contract expects a result, even for a block
        // that produces none.
        return Unit.INSTANCE;
    }
}
