package com.welrebex.android.ui.base.fragment;

import android.view.View;

/**
 * Runs once before the next draw of the fragment view and only calls startPostponedEnterTransition on the fragment.
 */
public final class PreDrawRefreshRunnable implements Runnable {
    final BaseRouteListFragment fragment;
    final View view;

    public PreDrawRefreshRunnable(View view, BaseRouteListFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.startPostponedEnterTransition();
    }
}
