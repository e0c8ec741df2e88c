/*
 * Per-type inset rules for the photo grid, run by Insetter inside the type block that
 * InsetsConfigurator opens; only the fourth of the seven padding flags is enabled, so a single
 * padding setting follows that inset type.
 */
package com.welrebex.android.ui.common.fragment;

import dev.chrisbanes.insetter.InsetterApplyTypeDsl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TypeInsetsConfigurator extends Lambda implements Function1 {

    public static final TypeInsetsConfigurator INSTANCE = new TypeInsetsConfigurator();


    public final void applyTypeInsets(final InsetterApplyTypeDsl options) {
        Intrinsics.checkNotNullParameter(options, "$this$type");
        options.padding(false, false, false, true, false, false, false);
    }

    TypeInsetsConfigurator() {
        super(1);
    }

    @Override
    public Object invoke(Object p0) {
        applyTypeInsets((InsetterApplyTypeDsl) p0);
        return Unit.INSTANCE;
    }
}
