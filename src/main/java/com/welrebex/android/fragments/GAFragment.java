/*
 * Base fragment that binds annotated views after its view is created, unbinds them before the view
 * is destroyed, and reports a page view to the application's analytics tracker each time the
 * fragment starts. Subclasses set gaTag or call the overload with their own tag; a null or empty
 * tag sends nothing.
 */
package com.welrebex.android.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.google.android.gms.analytics.Tracker;
import com.welrebex.android.WelreBexApplication;
import com.welrebex.android.utils.PageViewBuilder;

public abstract class GAFragment extends Fragment {
    protected String gaTag;
    private Unbinder unbinder;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so coming back to the fragment sends another page view.
        gaTagScreen();
    }

    @Override
    public void onDestroyView() {
        if (unbinder != null)
            unbinder.unbind();
        super.onDestroyView();
    }

    protected void gaTagScreen() {
        gaTagScreen(gaTag);
    }

    protected void gaTagScreen(String gaTag) {
        if (!TextUtils.isEmpty(gaTag)) {
            // The host activity's application must be a WelreBexApplication for this cast to hold.
            Tracker mTracker = ((WelreBexApplication) getActivity().getApplication()).getDefaultTracker();
            mTracker.setScreenName(gaTag);
            mTracker.setPage(gaTag);
            mTracker.setTitle(gaTag);
            mTracker.send(new PageViewBuilder().build());
        }
    }
}
