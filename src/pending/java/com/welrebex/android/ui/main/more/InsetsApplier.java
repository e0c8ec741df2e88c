package com.welrebex.android.ui.main.more;

import dev.chrisbanes.insetter.InsetterDsl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * The insets setup for the connect WebView: passes fixed flags and InsetsTypeConfigurer to
 * InsetterDsl.type$default. Stateless, so one instance is shared.
 */
final class InsetsApplier extends Lambda implements Function1<InsetterDsl, Unit> {
    public static final InsetsApplier INSTANCE = new InsetsApplier();

    InsetsApplier() {
        super(1);
    }

    @Override
    public Unit invoke(InsetterDsl insetter) {
        configure(insetter);
        return Unit.INSTANCE;
    }

    public final void configure(InsetterDsl applyInsetter) {
        Intrinsics.checkNotNullParameter(applyInsetter, "$this$applyInsetter");
        InsetterDsl.type$default(applyInsetter, true, true, false, false, false, false, false, false, InsetsTypeConfigurer.INSTANCE, 252, null);
    }
}
