package com.welrebex.android.ui.base.fragment;

import android.graphics.Rect;
import android.view.View;

import j1.d0_2;

import app.resources.IdRes;

/**
 * Gives the transition the on-screen bounds of slideInView as its epicenter.
 */
public final class ActionButtonEpicenterCallback extends d0_2.f_2 {
    final View view;
    final d0_2 transition;

    ActionButtonEpicenterCallback(View view, d0_2 transition) {
        this.view = view;
        this.transition = transition;
    }

    @Override
    public Rect a(d0_2 transition) {
        Rect rect = new Rect();
        View view = this.view;
        d0_2 transition2 = this.transition;
        // If slideInView is not visible on screen, getGlobalVisibleRect returns false and the rect
        // may stay empty.
        view.findViewById(IdRes.slideInView).getGlobalVisibleRect(rect);
        // the epicenter is only computed once, then the callback is removed
        transition2.l0((d0_2.f_2) null);
        return rect;
    }
}
