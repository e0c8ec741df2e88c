/*
 * Runnable that SaveEditRecordingFragment registers through OneShotPreDrawListener. On the root
 * view's next pre-draw, it calls MapFragmentUtils.navigateBack for the stored fragment.
 */
package com.welrebex.android.ui.common.fragment;

import android.view.View;

import util.MapFragmentUtils;

public final class PreDrawAction implements Runnable {
    final View view;
    final SaveEditRecordingFragment fragment;

    public PreDrawAction(View view, SaveEditRecordingFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        MapFragmentUtils.navigateBack(this.fragment);
    }
}
