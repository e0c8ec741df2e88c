/*
 * Navigates from the given fragment along the continue action of the registration profile
 * directions. The fragment's submit-state handler runs it when that state delivers a data value,
 * moving on to the next screen.
 */
package com.welrebex.android.ui.main.authentication.register.profile;

import util.MapFragmentUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class DefaultErrorAction extends Lambda implements Function0 {
    final RegisterProfileFragment fragment;

    DefaultErrorAction(RegisterProfileFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    public final void handle() {
        MapFragmentUtils.navigate(this.fragment, RegisterProfileFragmentDirections.Companion.actionContinue());
    }

    @Override
    public Object invoke() {
        handle();
        return Unit.INSTANCE;
    }
}
