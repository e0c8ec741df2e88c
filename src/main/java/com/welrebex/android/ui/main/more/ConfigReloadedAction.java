/*
 * Zero-argument callback that shows a long "Config reloaded" Snackbar over the settings fragment's
 * view; MoreSettingsFragment creates one each time its config refresh callback runs.
 */
package com.welrebex.android.ui.main.more;

import com.google.android.material.snackbar.Snackbar;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class ConfigReloadedAction extends Lambda implements Function0 {
    final MoreSettingsFragment fragment;

    ConfigReloadedAction(MoreSettingsFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public Object invoke() {
        showConfigReloaded();
        return Unit.INSTANCE;
    }

    public final void showConfigReloaded() {
        // requireView throws IllegalStateException when the fragment's view has not been created
        // or is already destroyed.
        Snackbar.make(fragment.requireView(), "Config reloaded", Snackbar.LENGTH_LONG).show();
    }
}
