package com.welrebex.android.ui.common.fragment;

import android.view.View;

// Starts the postponed enter transition once the view is about to be drawn.
public final class PreDrawRunnable implements Runnable {

    final View view;
    final PhotoChooserFragment fragment;

    public PreDrawRunnable(View view, PhotoChooserFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    /**
     * Called once by OneShotPreDrawListener, so the transition starts a single time per view.
     */
    @Override
    public final void run() {
        fragment.startPostponedEnterTransition();
    }
}
