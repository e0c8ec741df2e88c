/*
 * No-argument action that pops the connect fragment off the back stack; the fragment builds one
 * whenever the post result delivers data.
 */
package com.welrebex.android.ui.main.more;

import util.MapFragmentUtils;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class PopBackAction extends Lambda<Unit> implements Function0<Unit> {
    final MoreSettingsApplicationsDevicesConnectFragment fragment;

    PopBackAction(MoreSettingsApplicationsDevicesConnectFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke() {
        popBack();
        return Unit.INSTANCE;
    }

    public final void popBack() {
        MapFragmentUtils.popBack(this.fragment);
    }
}
