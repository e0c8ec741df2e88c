package com.welrebex.android.ui.main.more;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Stateless, so one instance is shared. It is passed to tc.e_2.a for the list view in standalone
 * mode and hands TypeInsetsConfig on as the nested block.
 */
final class ListInsetsConfig extends Lambda implements Function1 {
    public static final ListInsetsConfig INSTANCE = new ListInsetsConfig();

    ListInsetsConfig() {
        super(1);
    }

    public final void applyConfig(tc.d_2 $this$applyInsetter) {
        Intrinsics.checkNotNullParameter($this$applyInsetter, "$this$applyInsetter");
        tc.d_2.d($this$applyInsetter, false, true, false, false, false, false, false, false, TypeInsetsConfig.INSTANCE, 253, null);
    }

    @Override
    public Object invoke(Object p1) {
        ListInsetsConfig.this.applyConfig((tc.d_2) p1);
        return Unit.INSTANCE;
    }
}
