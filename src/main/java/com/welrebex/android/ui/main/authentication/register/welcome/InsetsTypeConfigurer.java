/*
 * Nested insetter block that asks for padding, with only the fourth of the seven boolean flags
 * set, for the inset type that InsetterConfigurer selects; one shared INSTANCE is used.
 */
package com.welrebex.android.ui.main.authentication.register.welcome;

import dev.chrisbanes.insetter.InsetterApplyTypeDsl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class InsetsTypeConfigurer extends Lambda implements Function1 {
    public static final InsetsTypeConfigurer INSTANCE = new InsetsTypeConfigurer();

    InsetsTypeConfigurer() {
        super(1);
    }

    public final void configureType(InsetterApplyTypeDsl type) {
        Intrinsics.checkNotNullParameter(type, "$this$type");
        type.padding(false, false, false, true, false, false, false);
    }

    @Override
    public Object invoke(Object o) {
        // Adapts the untyped Function1 call to configureType and returns Unit, since the block
        // only configures.
        configureType((InsetterApplyTypeDsl) o);
        return Unit.INSTANCE;
    }
}
