package com.welrebex.android.ui.main.more;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * The insets setup for the connect WebView: passes fixed flags and InsetsTypeConfigurer to
 * tc.d_2.d. Stateless, so one instance is shared.
 */
final class InsetsApplier extends Lambda implements Function1<tc.d_2, Unit> {
    public static final InsetsApplier INSTANCE = new InsetsApplier();

    InsetsApplier() {
        super(1);
    }

    @Override
    public Unit invoke(tc.d_2 insetter) {
        configure(insetter);
        return Unit.INSTANCE;
    }

    public final void configure(tc.d_2 applyInsetter) {
        Intrinsics.checkNotNullParameter(applyInsetter, "$this$applyInsetter");
        tc.d_2.d(applyInsetter, true, true, false, false, false, false, false, false, InsetsTypeConfigurer.INSTANCE, 252, null);
    }
}
