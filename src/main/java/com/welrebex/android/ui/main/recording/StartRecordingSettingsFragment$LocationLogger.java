/*
 * Writes each location emitted by the view model's location stream to the debug log and does
 * nothing else. The fragment observes that stream only through this shared instance, so these
 * values never change the screen.
 */
package com.welrebex.android.ui.main.recording;

import android.location.Location;

import timber.log.Timber;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class StartRecordingSettingsFragment$LocationLogger extends Lambda<Unit> implements Function1<Location, Unit> {
    public static final StartRecordingSettingsFragment$LocationLogger INSTANCE = new StartRecordingSettingsFragment$LocationLogger();

    StartRecordingSettingsFragment$LocationLogger() {
        super(1);
    }

    @Override
    public Unit invoke(Location location) {
        log(location);
        return Unit.INSTANCE;
    }

    public final void log(Location location) {
        Timber.Forest.d("locationLiveData: %s", location);
    }
}
