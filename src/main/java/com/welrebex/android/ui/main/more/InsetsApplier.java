package com.welrebex.android.ui.main.more;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import dev.chrisbanes.insetter.InsetterDsl;

/**
 * The insets setup for the connect WebView: passes fixed flags and InsetsTypeConfigurer to
 * InsetterDsl.type. Stateless, so one instance is shared.
 */
final class InsetsApplier extends Lambda<Unit> implements Function1<InsetterDsl, Unit> {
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
        applyInsetter.type(true, true, false, false, false, false, false, false, InsetsTypeConfigurer.INSTANCE);
    }
}
