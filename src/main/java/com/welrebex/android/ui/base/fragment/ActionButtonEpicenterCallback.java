/*
 * Supplies a transition epicenter from the on-screen bounds of the slideInView child of the stored
 * view. It then clears itself from the stored transition after the first request.
 */
package com.welrebex.android.ui.base.fragment;

import android.graphics.Rect;
import android.view.View;

import androidx.transition.Transition;

import app.resources.IdRes;

public final class ActionButtonEpicenterCallback extends Transition.EpicenterCallback {
    final View view;
    final Transition transition;

    ActionButtonEpicenterCallback(View view, Transition transition) {
        this.view = view;
        this.transition = transition;
    }

    @Override
    public Rect onGetEpicenter(Transition transition) {
        Rect rect = new Rect();
        View view = this.view;
        Transition transition2 = this.transition;
        // The bounds are measured in screen-wide coordinates, so the epicenter matches the child's
        // visible position at the moment of the request.
        view.findViewById(IdRes.slideInView).getGlobalVisibleRect(rect);
        // the epicenter is only computed once, then the callback is removed
        transition2.setEpicenterCallback((Transition.EpicenterCallback) null);
        return rect;
    }
}
