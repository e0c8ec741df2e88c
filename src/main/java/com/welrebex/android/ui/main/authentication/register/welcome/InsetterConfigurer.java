/*
 * Outer insetter block applied to the welcome button: it selects one inset type through the second
 * of the eight boolean flags and leaves to InsetsTypeConfigurer how that type is applied.
 */
package com.welrebex.android.ui.main.authentication.register.welcome;

import dev.chrisbanes.insetter.InsetterDsl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class InsetterConfigurer extends Lambda implements Function1 {
    public static final InsetterConfigurer INSTANCE = new InsetterConfigurer();

    InsetterConfigurer() {
        super(1);
    }

    public final void configureInsets(InsetterDsl applyInsetter) {
        Intrinsics.checkNotNullParameter(applyInsetter, "$this$applyInsetter");
        applyInsetter.type(false, true, false, false, false, false, false, false, InsetsTypeConfigurer.INSTANCE);
    }

    @Override
    public Object invoke(Object o) {
        // Casts the receiver and returns Unit to satisfy Function1.
        configureInsets((InsetterDsl) o);
        return Unit.INSTANCE;
    }
}
