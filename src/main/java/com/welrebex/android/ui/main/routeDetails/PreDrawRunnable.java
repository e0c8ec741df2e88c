/*
 * Runs once on the fragment view's first pre-draw and resumes the enter transition that
 * onViewCreated postponed, so the fade starts only after the layout is ready to draw.
 */
package com.welrebex.android.ui.main.routeDetails;

import android.view.View;

public final class PreDrawRunnable implements Runnable {
    final View view;
    final ShareSocialFragment fragment;

    public PreDrawRunnable(View view, ShareSocialFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.startPostponedEnterTransition();
    }
}
