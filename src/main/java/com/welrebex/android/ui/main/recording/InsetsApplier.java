/*
 * Singleton Insetter block used on the confirmation screen's button container. It enables only the
 * second of the eight inset-type flags and passes InsetsTypeAction to configure how those insets
 * are applied.
 */
package com.welrebex.android.ui.main.recording;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import dev.chrisbanes.insetter.InsetterDsl;

import kotlin.Unit;

final class InsetsApplier extends Lambda implements Function1 {
    public static final InsetsApplier INSTANCE;

    public final void applyInsets(InsetterDsl insetter) {
        // Throws on a null receiver before any configuration is applied.
        Intrinsics.checkNotNullParameter(insetter, "$this$applyInsetter");
        insetter.type(false, true, false, false, false, false, false, false, InsetsTypeAction.INSTANCE);
    }

    static {
        InsetsApplier instance = new InsetsApplier();
        INSTANCE = instance;
    }

    InsetsApplier() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        applyInsets((InsetterDsl) o);
        return Unit.INSTANCE;
    }
}
