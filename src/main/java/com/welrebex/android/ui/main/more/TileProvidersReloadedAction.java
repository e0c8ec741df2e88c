/*
 * Zero-argument callback that shows a long Snackbar reporting that tile providers were reloaded,
 * over the settings fragment's view; a new one is made each time the tile refresh callback runs.
 */
package com.welrebex.android.ui.main.more;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class TileProvidersReloadedAction extends Lambda implements Function0 {
    final MoreSettingsFragment fragment;

    TileProvidersReloadedAction(MoreSettingsFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        showTileProvidersReloaded();
        return Unit.INSTANCE;
    }

    public final void showTileProvidersReloaded() {
        // requireView throws IllegalStateException if the fragment's view no longer exists.
        Snackbar.make(fragment.requireView(), "Tile providers reloaded", Snackbar.LENGTH_LONG).show();
    }
}
