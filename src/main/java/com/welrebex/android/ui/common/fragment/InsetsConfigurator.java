/*
 * Invoked by applyInsetter with the photo grid's InsetterDsl; invoke unpacks that argument,
 * applies the settings and returns Unit.
 */
package com.welrebex.android.ui.common.fragment;

import dev.chrisbanes.insetter.InsetterDsl;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

// Inset setup for the photo list; the inset type is configured by TypeInsetsConfigurator.
final class InsetsConfigurator extends Lambda implements Function1 {

    public static final InsetsConfigurator INSTANCE = new InsetsConfigurator();


    public final void applyInsets(final InsetterDsl options) {
        Intrinsics.checkNotNullParameter(options, "$this$applyInsetter");
        // Only the second of the eight boolean type flags is true, so exactly one inset type is
        // handled.
        options.type(false, true, false, false, false, false, false, false, TypeInsetsConfigurator.INSTANCE);
    }

    InsetsConfigurator() {
        super(1);
    }

    @Override
    public Object invoke(Object p0) {
        applyInsets((InsetterDsl) p0);
        return Unit.INSTANCE;
    }
}
