package com.welrebex.android.ui.main.more;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import dev.chrisbanes.insetter.InsetterApplyTypeDsl;

/**
 * Supplies the fixed flag set that InsetsApplier passes on to InsetterApplyTypeDsl.padding. Holds no state, so one
 * instance is shared.
 */
final class InsetsTypeConfigurer extends Lambda<Unit> implements Function1<InsetterApplyTypeDsl, Unit> {
    public static final InsetsTypeConfigurer INSTANCE = new InsetsTypeConfigurer();

    InsetsTypeConfigurer() {
        super(1);
    }

    @Override
    public Unit invoke(InsetterApplyTypeDsl typeInsetter) {
        configure(typeInsetter);
        return Unit.INSTANCE;
    }

    public final void configure(InsetterApplyTypeDsl type) {
        Intrinsics.checkNotNullParameter(type, "$this$type");
        type.padding(false, false, false, true, false, false, false);
    }
}
