package com.welrebex.android.ui.main.more;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import dev.chrisbanes.insetter.InsetterDsl;

/**
 * Stateless, so one instance is shared. It is passed to applyInsetter for the list view in standalone
 * mode and hands TypeInsetsConfig on as the nested block.
 */
final class ListInsetsConfig extends Lambda implements Function1 {
    public static final ListInsetsConfig INSTANCE = new ListInsetsConfig();

    ListInsetsConfig() {
        super(1);
    }

    public final void applyConfig(InsetterDsl insetter) {
        Intrinsics.checkNotNullParameter(insetter, "$this$applyInsetter");
        insetter.type(false, true, false, false, false, false, false, false, TypeInsetsConfig.INSTANCE);
    }

    @Override
    public Object invoke(Object p1) {
        ListInsetsConfig.this.applyConfig((InsetterDsl) p1);
        return Unit.INSTANCE;
    }
}
