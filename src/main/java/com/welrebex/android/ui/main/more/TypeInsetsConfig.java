/*
 * Inner insetter block used by ListInsetsConfig. Of the padding flags only the fourth is set,
 * which in Insetter's padding parameters is the bottom side, so the selected insets become bottom
 * padding on the list view.
 */
package com.welrebex.android.ui.main.more;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import dev.chrisbanes.insetter.InsetterApplyTypeDsl;

final class TypeInsetsConfig extends Lambda implements Function1 {
    public static final TypeInsetsConfig INSTANCE = new TypeInsetsConfig();

    TypeInsetsConfig() {
        super(1);
    }

    public final void applyConfig(InsetterApplyTypeDsl typeDsl) {
        Intrinsics.checkNotNullParameter(typeDsl, "$this$type");
        typeDsl.padding(false, false, false, true, false, false, false);
    }

    @Override
    public Object invoke(Object p1) {
        TypeInsetsConfig.this.applyConfig((InsetterApplyTypeDsl) p1);
        return Unit.INSTANCE;
    }
}
