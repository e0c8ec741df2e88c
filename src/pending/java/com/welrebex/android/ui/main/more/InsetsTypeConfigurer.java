package com.welrebex.android.ui.main.more;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Supplies the fixed flag set that InsetsApplier passes on to tc.c_2.c. Holds no state, so one
 * instance is shared.
 */
final class InsetsTypeConfigurer extends Lambda implements Function1<tc.c_2, Unit> {
    public static final InsetsTypeConfigurer INSTANCE = new InsetsTypeConfigurer();

    InsetsTypeConfigurer() {
        super(1);
    }

    @Override
    public Unit invoke(tc.c_2 typeInsetter) {
        configure(typeInsetter);
        return Unit.INSTANCE;
    }

    public final void configure(tc.c_2 type) {
        Intrinsics.checkNotNullParameter(type, "$this$type");
        tc.c_2.c(type, false, false, false, true, false, false, false, 119, null);
    }
}
