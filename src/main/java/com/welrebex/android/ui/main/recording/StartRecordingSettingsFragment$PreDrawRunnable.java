package com.welrebex.android.ui.main.recording;

import android.view.View;

/**
 * Runs once on the first pre-draw of the fragment's root view.
 */
public final class StartRecordingSettingsFragment$PreDrawRunnable implements Runnable {
    final View val$view;
    final StartRecordingSettingsFragment val$fragment;

    public StartRecordingSettingsFragment$PreDrawRunnable(View view, StartRecordingSettingsFragment fragment) {
        this.val$view = view;
        this.val$fragment = fragment;
    }

    @Override
    public final void run() {
        this.val$fragment.startPostponedEnterTransition();
    }
}
