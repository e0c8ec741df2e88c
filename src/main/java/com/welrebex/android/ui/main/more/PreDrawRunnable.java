/*
 * Pre-draw callback that starts the fragment's postponed enter transition once the view is about
 * to draw its first frame.
 */
package com.welrebex.android.ui.main.more;

import android.view.View;

final class PreDrawRunnable implements Runnable {
    final View view;
    final MoreSettingsApplicationsDevicesConnectFragment fragment;

    public PreDrawRunnable(View view, MoreSettingsApplicationsDevicesConnectFragment fragment) {
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        this.fragment.startPostponedEnterTransition();
    }
}
