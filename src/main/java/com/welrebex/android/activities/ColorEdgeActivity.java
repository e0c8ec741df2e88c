/*
 * Base activity that binds annotated views right after each layout is set and, on every start,
 * reports a page view for the subclass-supplied gaTag to the application's default analytics
 * tracker.
 */
package com.welrebex.android.activities;

import android.text.TextUtils;

import butterknife.ButterKnife;

import com.google.android.gms.analytics.Tracker;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.utils.PageViewBuilder;
import com.trello.rxlifecycle3.components.support.RxAppCompatActivity;

public abstract class ColorEdgeActivity extends RxAppCompatActivity {
    protected String gaTag;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        ButterKnife.bind(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        gaTagScreen();
    }

    /**
     * Sends nothing when gaTag is null or empty, so subclasses that never set it are not tracked.
     */
    protected void gaTagScreen() {
        if (!TextUtils.isEmpty(gaTag)) {
            Tracker t = ((WelreBexApplication) getApplication()).getDefaultTracker();
            t.setScreenName(gaTag);
            t.setPage(gaTag);
            t.setTitle(gaTag);
            t.send(new PageViewBuilder().build());
        }
    }
}
