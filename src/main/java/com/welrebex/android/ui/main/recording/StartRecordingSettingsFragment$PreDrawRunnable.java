/*
 * Resumes the fragment's enter transition once the root view is about to draw. onViewCreated
 * postpones that transition and registers this runnable as a one-shot pre-draw listener, so the
 * transition starts only after the first layout.
 */
package com.welrebex.android.ui.main.recording;

import android.view.View;

public final class StartRecordingSettingsFragment$PreDrawRunnable implements Runnable {
    final View view;
    final StartRecordingSettingsFragment fragment;

    public StartRecordingSettingsFragment$PreDrawRunnable(View view, StartRecordingSettingsFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.startPostponedEnterTransition();
    }
}
