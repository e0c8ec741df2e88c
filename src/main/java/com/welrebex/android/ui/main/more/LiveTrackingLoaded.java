/*
 * Puts the live tracking rows into the on state for a loaded LiveTracking: the switch is checked
 * and the URL row is shown with the tracking's URL as its summary. The fragment hands it to
 * onStateFragment from its tracking-state observer. The switch's own change listener rejects
 * direct changes, so the switch is turned on here.
 */
package com.welrebex.android.ui.main.more;

import androidx.preference.SwitchPreference;

import com.welrebex.android.data.model.LiveTracking;
import com.welrebex.android.ui.common.preference.LiveTrackingUrlPreference;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class LiveTrackingLoaded extends Lambda implements Function1 {
    final SwitchPreference switchPreference;
    final LiveTrackingUrlPreference urlPreference;

    LiveTrackingLoaded(SwitchPreference switchPreference, LiveTrackingUrlPreference urlPreference) {
        super(1);
        this.switchPreference = switchPreference;
        this.urlPreference = urlPreference;
    }

    public final void applyLoaded(LiveTracking it) {
        Intrinsics.checkNotNullParameter(it, "it");
        if (switchPreference != null) {
            switchPreference.setChecked(true);
        }

        if (urlPreference != null) {
            urlPreference.setVisible(true);
            urlPreference.setSummary(it.getUrl());
        }
    }

    @Override
    public Object invoke(Object p1) {
        LiveTrackingLoaded.this.applyLoaded((LiveTracking) p1);
        return Unit.INSTANCE;
    }
}
