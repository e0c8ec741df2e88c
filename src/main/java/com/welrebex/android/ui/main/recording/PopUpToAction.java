/*
 * Singleton block that configures the popUpTo step used by NavOptionsApplier. It only sets
 * inclusive to false and leaves other pop-up options at the builder's defaults.
 */
package com.welrebex.android.ui.main.recording;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.navigation.PopUpToBuilder;

import kotlin.Unit;

final class PopUpToAction extends Lambda implements Function1 {
    public static final PopUpToAction INSTANCE;

    public final void configurePopUpTo(PopUpToBuilder builder) {
        // Throws on a null builder before configuring it.
        Intrinsics.checkNotNullParameter(builder, "$this$popUpTo");
        // Non-inclusive, so home stays on the stack and only entries above it are
        // removed.
        builder.setInclusive(false);
    }

    static {
        PopUpToAction instance = new PopUpToAction();
        INSTANCE = instance;
    }

    PopUpToAction() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        configurePopUpTo((PopUpToBuilder) o);
        return Unit.INSTANCE;
    }
}
