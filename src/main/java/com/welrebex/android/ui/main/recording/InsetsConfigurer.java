/*
 * Configures the Insetter DSL for a view: of the eight inset-type flags passed to type(), only the
 * second (navigation bars) is true, and how that type is applied is left to InsetsTypeConfigurer.
 * SosFragment passes the shared INSTANCE to applyInsetter, which invokes it with the DSL receiver.
 */
package com.welrebex.android.ui.main.recording;

import dev.chrisbanes.insetter.InsetterDsl;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class InsetsConfigurer extends Lambda<Unit> implements Function1<InsetterDsl, Unit> {
    public static final InsetsConfigurer INSTANCE = new InsetsConfigurer();

    public final void configure(InsetterDsl insetter) {
        Intrinsics.checkNotNullParameter(insetter, "$this$applyInsetter");
        insetter.type(false, true, false, false, false, false, false, false, InsetsTypeConfigurer.INSTANCE);
    }

    InsetsConfigurer() {
        super(1);
    }

    @Override
    public Unit invoke(InsetterDsl insetsOptions) {
        configure(insetsOptions);
        return Unit.INSTANCE;
    }
}
