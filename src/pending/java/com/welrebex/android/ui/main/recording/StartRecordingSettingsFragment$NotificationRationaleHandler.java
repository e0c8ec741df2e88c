package com.welrebex.android.ui.main.recording;

import extensions.PermissionDialogsKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

import permissions.RationalePermissionLauncher;

import app.resources.AppStrings;

/**
 * Rationale for the notification permission request. It shows notification_permission_info and
 * passes the launcher on, so the dialog can ask again.
 */
final class StartRecordingSettingsFragment$NotificationRationaleHandler extends Lambda<Unit> implements Function2<String, RationalePermissionLauncher, Unit> {
    final StartRecordingSettingsFragment val$fragment;

    StartRecordingSettingsFragment$NotificationRationaleHandler(StartRecordingSettingsFragment startRecordingSettingsFragment) {
        super(2);
        this.val$fragment = startRecordingSettingsFragment;
    }

    @Override
    public Unit invoke(String str, RationalePermissionLauncher launcher) {
        showRationale(str, launcher);
        return Unit.INSTANCE;
    }

    public final void showRationale(String str, RationalePermissionLauncher launcher) {
        Intrinsics.checkNotNullParameter(str, "<anonymous parameter 0>");
        Intrinsics.checkNotNullParameter(launcher, "rationalePermissionLauncher");
        StartRecordingSettingsFragment startRecordingSettingsFragment = this.val$fragment;
        String text = startRecordingSettingsFragment.getString(AppStrings.notification_permission_info);
        Intrinsics.checkNotNullExpressionValue(text, "getString(R.string.notification_permission_info)");
        PermissionDialogsKt.showPermissionRationale(startRecordingSettingsFragment, text, launcher);
    }
}
