/*
 * Singleton Kotlin function that configures one inset type for Insetter; InsetsConfigurer passes
 * it to type so the share button gets padding from that type's insets.
 */
package com.welrebex.android.ui.main.routeDetails;

import dev.chrisbanes.insetter.InsetterApplyTypeDsl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class InsetTypeConfigurer extends Lambda implements Function1 {
    public static final InsetTypeConfigurer INSTANCE = new InsetTypeConfigurer();

    public final void configure(InsetterApplyTypeDsl typeDsl) {
        Intrinsics.checkNotNullParameter(typeDsl, "$this$type");
        // Only the fourth flag is set, which in Insetter's left, top, right, bottom order is
        // bottom padding.
        typeDsl.padding(false, false, false, true, false, false, false);
    }

    InsetTypeConfigurer() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        configure((InsetterApplyTypeDsl) o);
        return Unit.INSTANCE;
    }
}
