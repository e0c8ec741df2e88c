/*
 * One-argument callback that the start button passes to the notification permission request. It
 * ignores the string it receives and starts recording with false. The two-argument result callback
 * takes the same action, so the start goes ahead through either callback.
 */
package com.welrebex.android.ui.main.recording;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StartRecordingSettingsFragment$PermissionDeniedHandler extends Lambda<Unit> implements Function1<String, Unit> {
    final StartRecordingSettingsFragment fragment;

    StartRecordingSettingsFragment$PermissionDeniedHandler(StartRecordingSettingsFragment startRecordingSettingsFragment) {
        super(1);
        this.fragment = startRecordingSettingsFragment;
    }

    @Override
    public Unit invoke(String str) {
        onPermissionResult(str);
        return Unit.INSTANCE;
    }

    public final void onPermissionResult(String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        StartRecordingSettingsFragment.access$getViewModel(this.fragment).startRecording(false);
    }
}
