/*
 * Zero-argument callback that shows a long Snackbar saying the POI config was reloaded, anchored
 * to the settings fragment's view; MoreSettingsFragment builds one each time its POI refresh
 * callback runs.
 */
package com.welrebex.android.ui.main.more;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ConfigPoiReloadedAction extends Lambda implements Function0 {
    final MoreSettingsFragment fragment;

    ConfigPoiReloadedAction(MoreSettingsFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        showConfigPoiReloaded();
        return Unit.INSTANCE;
    }

    public final void showConfigPoiReloaded() {
        // requireView throws IllegalStateException if the fragment has no view at that moment.
        Snackbar.make(fragment.requireView(), "Config poi reloaded", Snackbar.LENGTH_LONG).show();
    }
}
