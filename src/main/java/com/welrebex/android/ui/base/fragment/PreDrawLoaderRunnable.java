package com.welrebex.android.ui.base.fragment;

import android.view.View;

import app.util.LoaderDialogUtilsKt;

/**
 * Runs once before the next draw of the fragment view. It dismisses the loader dialog first, then
 * calls startPostponedEnterTransition on the fragment.
 */
public final class PreDrawLoaderRunnable implements Runnable {
    final BaseRouteListFragment fragment;
    final View view;

    public PreDrawLoaderRunnable(View view, BaseRouteListFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        LoaderDialogUtilsKt.dismissLoaderDialog(this.fragment);
        this.fragment.startPostponedEnterTransition();
    }
}
