/*
 * Error callback for a LoadState dispatch: whatever Throwable arrives, it pops the connect
 * fragment off the back stack, and the error itself is not shown.
 */
package com.welrebex.android.ui.main.more;

import util.MapFragmentUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class ErrorPopBackHandler extends Lambda<Unit> implements Function1<Throwable, Unit> {
    final MoreSettingsApplicationsDevicesConnectFragment fragment;

    ErrorPopBackHandler(MoreSettingsApplicationsDevicesConnectFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Throwable th) {
        onError(th);
        return Unit.INSTANCE;
    }

    public final void onError(Throwable it) {
        // A null Throwable throws NullPointerException here before any navigation happens.
        Intrinsics.checkNotNullParameter(it, "it");
        MapFragmentUtils.popBack(this.fragment);
    }
}
