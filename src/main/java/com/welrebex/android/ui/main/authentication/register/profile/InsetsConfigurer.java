package com.welrebex.android.ui.main.authentication.register.profile;

import dev.chrisbanes.insetter.InsetterDsl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Holds no state, so one shared INSTANCE is reused. It passes TypeInsetsConfigurer to InsetterDsl.type$default as the
 * nested configuration.
 */
final class InsetsConfigurer extends Lambda implements Function1 {
    public static final InsetsConfigurer INSTANCE = new InsetsConfigurer();

    public final void configure(InsetterDsl insetter) {
        Intrinsics.checkNotNullParameter(insetter, "$this$applyInsetter");
        insetter.type(false, true, false, false, false, false, false, false, TypeInsetsConfigurer.INSTANCE);
    }

    InsetsConfigurer() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        configure((InsetterDsl) p1);
        return Unit.INSTANCE;
    }
}
