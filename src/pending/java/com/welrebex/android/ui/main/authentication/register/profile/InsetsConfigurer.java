package com.welrebex.android.ui.main.authentication.register.profile;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import tc.d_2;

/**
 * Holds no state, so one shared INSTANCE is reused. It passes TypeInsetsConfigurer to d_2.d as the
 * nested configuration.
 */
final class InsetsConfigurer extends Lambda implements Function1 {
    public static final InsetsConfigurer INSTANCE = new InsetsConfigurer();

    public final void configure(d_2 $this$applyInsetter) {
        Intrinsics.checkNotNullParameter($this$applyInsetter, "$this$applyInsetter");
        d_2.d($this$applyInsetter, false, true, false, false, false, false, false, false, TypeInsetsConfigurer.INSTANCE, 253, null);
    }

    InsetsConfigurer() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        configure((d_2) p1);
        return Unit.INSTANCE;
    }
}
