package com.welrebex.android.ui.common.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import tc.d_2;

// Inset setup for the photo list; the inset type is configured by TypeInsetsConfigurator.
final class InsetsConfigurator extends Lambda implements Function1 {

    public static final InsetsConfigurator INSTANCE = new InsetsConfigurator();


    /**
     * Configuration block passed to the inset helper in onViewCreated; the flags here and
     * TypeInsetsConfigurator together decide which insets the photo list takes.
     */
    public final void applyInsets(final d_2 options) {
        Intrinsics.checkNotNullParameter(options, "$this$applyInsetter");
        d_2.d(options, false, true, false, false, false, false, false, false, TypeInsetsConfigurator.INSTANCE, 253, null);
    }

    InsetsConfigurator() {
        super(1);
    }

    @Override
    public Object invoke(Object p0) {
        applyInsets((d_2) p0);
        return Unit.INSTANCE;
    }
}
