/*
 * Tells Insetter how to apply the inset type chosen by InsetsConfigurer: the fourth padding flag
 * (bottom) is the only one set, so the insets become bottom padding only, with no margins and no
 * animation. The singleton is invoked with the type DSL receiver, and invoke just forwards to
 * configureType.
 */
package com.welrebex.android.ui.main.recording;

import dev.chrisbanes.insetter.InsetterApplyTypeDsl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class InsetsTypeConfigurer extends Lambda<Unit>
        implements Function1<InsetterApplyTypeDsl, Unit> {
    public static final InsetsTypeConfigurer INSTANCE = new InsetsTypeConfigurer();

    public final void configureType(InsetterApplyTypeDsl typeDsl) {
        Intrinsics.checkNotNullParameter(typeDsl, "$this$type");
        typeDsl.padding(false, false, false, true, false, false, false);
    }

    InsetsTypeConfigurer() {
        super(1);
    }

    @Override
    public Unit invoke(InsetterApplyTypeDsl insetsTypeOptions) {
        configureType(insetsTypeOptions);
        return Unit.INSTANCE;
    }
}
