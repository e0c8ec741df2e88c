/*
 * Singleton Kotlin function handed to applyInsetter for the share button; it picks which window
 * insets to react to and leaves how they are applied to InsetTypeConfigurer.
 */
package com.welrebex.android.ui.main.routeDetails;

import dev.chrisbanes.insetter.InsetterDsl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class InsetsConfigurer extends Lambda implements Function1 {
    public static final InsetsConfigurer INSTANCE = new InsetsConfigurer();

    public final void configure(InsetterDsl insetter) {
        Intrinsics.checkNotNullParameter(insetter, "$this$applyInsetter");
        // Only the second type flag is enabled, so just that one inset type moves the button.
        insetter.type(false, true, false, false, false, false, false, false, InsetTypeConfigurer.INSTANCE);
    }

    InsetsConfigurer() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        configure((InsetterDsl) o);
        return Unit.INSTANCE;
    }
}
