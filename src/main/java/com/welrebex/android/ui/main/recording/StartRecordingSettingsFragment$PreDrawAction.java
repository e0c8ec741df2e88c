/*
 * Navigates from the fragment to the start-recording destination by id when run. PreDrawObserver
 * schedules it as a one-shot pre-draw action, so the navigation waits for the root view's next
 * draw.
 */
package com.welrebex.android.ui.main.recording;

import android.view.View;

import util.MapFragmentUtils;

import app.resources.IdRes;

public final class StartRecordingSettingsFragment$PreDrawAction implements Runnable {
    final View view;
    final StartRecordingSettingsFragment fragment;

    public StartRecordingSettingsFragment$PreDrawAction(View view, StartRecordingSettingsFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MapFragmentUtils.navigateToId(this.fragment, IdRes.action_start_recording, false);
    }
}
