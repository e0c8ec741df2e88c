/*
 * Callback that the fragment passes to its contacts permission request from the live-tracking
 * share button. When the boolean it receives is true, it calls the shared settings-prompt helper
 * with no extra argument. When the boolean is false it does nothing. The string argument is only
 * null-checked.
 */
package com.welrebex.android.ui.main.recording;

import app.util.FragmentDialogsKtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StartRecordingSettingsFragment$NotificationPermissionHandler extends Lambda<Unit> implements Function2<String, Boolean, Unit> {
    final StartRecordingSettingsFragment fragment;

    StartRecordingSettingsFragment$NotificationPermissionHandler(StartRecordingSettingsFragment startRecordingSettingsFragment) {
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
        if (z) {
            FragmentDialogsKtKt.showSettingsPrompt(this.fragment, null);
        }
    }
}
