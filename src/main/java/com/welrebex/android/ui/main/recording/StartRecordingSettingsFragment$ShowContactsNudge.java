/*
 * Callback that the fragment passes to its contacts permission request from the live-tracking
 * share button. When invoked, it starts the shared share-url flow for this fragment.
 */
package com.welrebex.android.ui.main.recording;

import com.welrebex.android.ui.common.fragment.FragmentCallbacksKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StartRecordingSettingsFragment$ShowContactsNudge extends Lambda<Unit> implements Function1<String, Unit> {
    final StartRecordingSettingsFragment fragment;

    StartRecordingSettingsFragment$ShowContactsNudge(StartRecordingSettingsFragment startRecordingSettingsFragment) {
        super(1);
        this.fragment = startRecordingSettingsFragment;
    }

    @Override
    public Unit invoke(String str) {
        onPermissionGranted(str);
        return Unit.INSTANCE;
    }

    public final void onPermissionGranted(String str) {
        Intrinsics.checkNotNullParameter(str, "it");
        // The callback can arrive after the fragment has left its host. The share is skipped
        // unless the fragment is still added and not detached.
        if (this.fragment.isAdded() && !this.fragment.isDetached()) {
            FragmentCallbacksKt.shareUrl(this.fragment);
        }
    }
}
