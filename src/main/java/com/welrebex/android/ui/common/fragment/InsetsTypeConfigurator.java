/*
 * Padding step nested inside InsetsApplier's type block. It sets only the fourth of the seven
 * padding flags, which in Insetter's left, top, right, bottom order is bottom padding. A single
 * stateless INSTANCE is shared, and invoke delegates to configure before returning Unit.
 */
package com.welrebex.android.ui.common.fragment;

import dev.chrisbanes.insetter.InsetterApplyTypeDsl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class InsetsTypeConfigurator extends Lambda<Unit> implements Function1<InsetterApplyTypeDsl, Unit> {
    public static final InsetsTypeConfigurator INSTANCE = new InsetsTypeConfigurator();

    InsetsTypeConfigurator() {
        super(1);
    }

    public final void configure(InsetterApplyTypeDsl typeDsl) {
        typeDsl.padding(false, false, false, true, false, false, false);
    }

    @Override
    public Unit invoke(InsetterApplyTypeDsl typeDsl) {
        configure(typeDsl);
        return Unit.INSTANCE;
    }
}
