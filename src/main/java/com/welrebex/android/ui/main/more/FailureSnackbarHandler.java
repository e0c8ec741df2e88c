/*
 * Success callback for the devices-changed state. It shows a short device_update_failed Snackbar
 * on the fragment's view only when the result is false; true does nothing.
 */
package com.welrebex.android.ui.main.more;

import com.google.android.material.snackbar.Snackbar;
import com.welrebex.android.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class FailureSnackbarHandler extends Lambda<Unit> implements Function1<Boolean, Unit> {
    final MoreSettingsApplicationsDevicesConnectFragment fragment;

    FailureSnackbarHandler(MoreSettingsApplicationsDevicesConnectFragment fragment) {
        super(1);
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Boolean bool) {
        onResult(bool);
        return Unit.INSTANCE;
    }

    public final void onResult(Boolean success) {
        if (!success.booleanValue()) {
            // requireView throws IllegalStateException if the fragment has no view at this point.
            Snackbar.make(this.fragment.requireView(), R.string.device_update_failed, Snackbar.LENGTH_SHORT).show();
        }
    }
}
