/*
 * Stateless singleton that InsetsConfigurer uses for its inset type. It asks Insetter to apply
 * those insets as bottom padding only, with no other side and no animation.
 */
package com.welrebex.android.ui.main.authentication.register.profile;

import dev.chrisbanes.insetter.InsetterApplyTypeDsl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class TypeInsetsConfigurer extends Lambda implements Function1 {
    public static final TypeInsetsConfigurer INSTANCE = new TypeInsetsConfigurer();

    public final void configure(InsetterApplyTypeDsl typeDsl) {
        Intrinsics.checkNotNullParameter(typeDsl, "$this$type");
        typeDsl.padding(false, false, false, true, false, false, false);
    }

    TypeInsetsConfigurer() {
        super(1);
    }

    @Override
    public Object invoke(Object p1) {
        configure((InsetterApplyTypeDsl) p1);
        return Unit.INSTANCE;
    }
}
