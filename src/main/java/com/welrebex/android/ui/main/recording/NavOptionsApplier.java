/*
 * Singleton NavOptions builder block used when SaveRecordingConfirmationFragment navigates to the
 * saved route's details. It adds a pop-up-to-home step configured by PopUpToAction, so the options
 * are built once from a shared instance.
 */
package com.welrebex.android.ui.main.recording;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import androidx.navigation.NavOptionsBuilder;

import app.resources.IdRes;

import kotlin.Unit;

final class NavOptionsApplier extends Lambda implements Function1 {
    public static final NavOptionsApplier INSTANCE;

    public final void configureNavOptions(NavOptionsBuilder builder) {
        // Throws on a null builder before any option is set.
        Intrinsics.checkNotNullParameter(builder, "$this$navOptions");
        // Clears the back stack down to home, so Back from the details skips this
        // screen.
        builder.popUpTo(IdRes.home, PopUpToAction.INSTANCE);
    }

    static {
        NavOptionsApplier instance = new NavOptionsApplier();
        INSTANCE = instance;
    }

    NavOptionsApplier() {
        super(1);
    }

    @Override
    public Object invoke(Object o) {
        configureNavOptions((NavOptionsBuilder) o);
        return Unit.INSTANCE;
    }
}
