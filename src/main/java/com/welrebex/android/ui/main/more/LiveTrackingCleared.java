/*
 * Puts the live tracking rows back into the off state: the switch is unchecked and the share URL
 * row hidden. The fragment runs it from its tracking-error observer.
 */
package com.welrebex.android.ui.main.more;

import androidx.preference.SwitchPreference;

import com.welrebex.android.ui.common.preference.LiveTrackingUrlPreference;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class LiveTrackingCleared extends Lambda implements Function0 {
    final SwitchPreference switchPreference;
    final LiveTrackingUrlPreference urlPreference;

    LiveTrackingCleared(SwitchPreference switchPreference, LiveTrackingUrlPreference urlPreference) {
        super(0);
        this.switchPreference = switchPreference;
        this.urlPreference = urlPreference;
    }

    /**
     * Either preference may be null when its key is absent from the inflated XML, so each is
     * guarded separately.
     */
    public final void applyCleared() {
        if (switchPreference != null) {
            switchPreference.setChecked(false);
        }

        if (urlPreference != null) {
            urlPreference.setVisible(false);
        }
    }

    @Override
    public Object invoke() {
        applyCleared();
        return Unit.INSTANCE;
    }
}
