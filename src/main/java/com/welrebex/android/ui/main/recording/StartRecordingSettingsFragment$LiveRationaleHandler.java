/*
 * Shows the explanation dialog for the contacts permission that the live-tracking share button
 * requests. It loads the live-tracking info text and passes it, together with the launcher it
 * received, to the shared rationale dialog helper.
 */
package com.welrebex.android.ui.main.recording;

import app.util.FragmentDialogsKtKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import app.permissions.PermissionCallbacks;

import app.resources.AppStrings;

final class StartRecordingSettingsFragment$LiveRationaleHandler extends Lambda<Unit> implements Function2<String, PermissionCallbacks, Unit> {
    final StartRecordingSettingsFragment fragment;

    StartRecordingSettingsFragment$LiveRationaleHandler(StartRecordingSettingsFragment startRecordingSettingsFragment) {
        super(2);
        this.fragment = startRecordingSettingsFragment;
    }

    @Override
    public Unit invoke(String str, PermissionCallbacks launcher) {
        showRationale(str, launcher);
        return Unit.INSTANCE;
    }

    public final void showRationale(String str, PermissionCallbacks launcher) {
        // The first argument is never used. A null value still fails Kotlin's non-null check.
        Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(launcher, "rationalePermissionLauncher");
        StartRecordingSettingsFragment startRecordingSettingsFragment = this.fragment;
        String text = startRecordingSettingsFragment.getString(AppStrings.settings_live_info);
        Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.settings_live_info)");
        // Only the dialog helper receives the launcher; this class never calls it directly.
        FragmentDialogsKtKt.showPermissionRationale(startRecordingSettingsFragment, text, launcher);
    }
}
