/*
 * Keeps the GPS indicator pulsing between scales of 0.75 and 1.0. A view's ViewPropertyAnimator
 * keeps its listener and duration, so each new leg started here ends in this listener again. This
 * repeats until another caller clears the listener.
 */
package com.welrebex.android.ui.main.recording;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;

public final class StartRecordingSettingsFragment$ScaleAnimatorListener extends AnimatorListenerAdapter {
    final View indicator;

    StartRecordingSettingsFragment$ScaleAnimatorListener(View view) {
        this.indicator = view;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        Intrinsics.checkNotNullParameter(animator, "animation");
        // The exact comparison matches because a finished leg leaves the scale at its target. A
        // leg cancelled part-way lands at another value and heads to 0.75.
        if (this.indicator.getScaleX() == 0.75f) {
            this.indicator.animate().scaleX(1.0f).scaleY(1.0f);
        } else {
            this.indicator.animate().scaleX(0.75f).scaleY(0.75f);
        }
    }
}
