/*
 * Two-argument callback that the start button passes to the notification permission request.
 * Whatever string and boolean arrive, it asks the view model to start recording with false, so
 * this outcome never stops the start.
 */
package com.welrebex.android.ui.main.recording;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StartRecordingSettingsFragment$NotificationPermissionResultHandler extends Lambda<Unit> implements Function2<String, Boolean, Unit> {
    final StartRecordingSettingsFragment fragment;

    StartRecordingSettingsFragment$NotificationPermissionResultHandler(StartRecordingSettingsFragment startRecordingSettingsFragment) {
        super(2);
        this.fragment = startRecordingSettingsFragment;
    }

    @Override
    public Unit invoke(String str, Boolean bool) {
        onPermissionDenied(str, bool.booleanValue());
        return Unit.INSTANCE;
    }

    public final void onPermissionDenied(String str, boolean z) {
        Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
        // Reaches the view model through the static accessor because the fragment's viewModel() is
        // private.
        StartRecordingSettingsFragment.access$getViewModel(this.fragment).startRecording(false);
    }
}
