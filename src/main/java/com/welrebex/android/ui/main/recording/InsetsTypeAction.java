/*
 * Singleton block that configures how a chosen inset type is applied. It sets only the fourth of
 * the seven padding flags, so inset padding is added on that single edge.
 */
package com.welrebex.android.ui.main.recording;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import dev.chrisbanes.insetter.InsetterApplyTypeDsl;

import kotlin.Unit;

final class InsetsTypeAction extends Lambda implements Function1 {
    public static final InsetsTypeAction INSTANCE;

    public final void configureInsets(InsetterApplyTypeDsl typeDsl) {
        // Throws on a null receiver before any padding is configured.
        Intrinsics.checkNotNullParameter(typeDsl, "$this$type");
        typeDsl.padding(false, false, false, true, false, false, false);
    }

    static {
        InsetsTypeAction instance = new InsetsTypeAction();
        INSTANCE = instance;
    }

    InsetsTypeAction() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        configureInsets((InsetterApplyTypeDsl) o);
        return Unit.INSTANCE;
    }
}
