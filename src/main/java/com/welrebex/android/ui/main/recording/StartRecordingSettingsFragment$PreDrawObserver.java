/*
 * Reacts to each navigate event from the view model by registering a one-shot pre-draw listener on
 * the fragment's root view. That listener runs PreDrawAction. Navigation therefore happens on the
 * next draw pass rather than inside the LiveData callback. Each event adds its own listener, and
 * each listener removes itself after it runs once.
 */
package com.welrebex.android.ui.main.recording;

import android.view.View;

import androidx.core.view.OneShotPreDrawListener;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class StartRecordingSettingsFragment$PreDrawObserver extends Lambda<Unit> implements Function1<Unit, Unit> {
    final View view;
    final StartRecordingSettingsFragment fragment;

    StartRecordingSettingsFragment$PreDrawObserver(View view, StartRecordingSettingsFragment fragment) {
        super(1);
        this.view = view;
        this.fragment = fragment;
    }

    @Override
    public Unit invoke(Unit unit) {
        onNavigate(unit);
        return Unit.INSTANCE;
    }

    public final void onNavigate(Unit unit) {
        View view = this.view;
        Intrinsics.checkNotNullExpressionValue(OneShotPreDrawListener.add(view, new StartRecordingSettingsFragment$PreDrawAction(view, this.fragment)), "View.doOnPreDraw(\n    cr\u2026dd(this) { action(this) }");
    }
}
