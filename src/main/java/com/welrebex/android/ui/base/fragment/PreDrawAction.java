/*
 * Runs once from a pre-draw listener and starts the fragment's postponed enter transition, so the
 * animation waits until the view is about to draw.
 */
package com.welrebex.android.ui.base.fragment;

import android.view.View;

public final class PreDrawAction implements Runnable {
    final View view;
    final BasePreferenceFragment fragment;

    public PreDrawAction(View view, BasePreferenceFragment basePreferenceFragment) {
        this.view = view;
        this.fragment = basePreferenceFragment;
    }

    @Override
    public final void run() {
        this.fragment.startPostponedEnterTransition();
    }
}
