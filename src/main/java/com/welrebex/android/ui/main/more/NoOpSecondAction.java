/*
 * Second empty callback, used through its single INSTANCE as the onStateFragment callback for the
 * patch-user state in MoreSettingsFragment.
 */
package com.welrebex.android.ui.main.more;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class NoOpSecondAction extends Lambda implements Function0 {
    public static final NoOpSecondAction INSTANCE = new NoOpSecondAction();

    NoOpSecondAction() {
        super(0);
    }

    @Override
    public Object invoke() {
        run();
        return Unit.INSTANCE;
    }

    public final void run() {
    }
}
