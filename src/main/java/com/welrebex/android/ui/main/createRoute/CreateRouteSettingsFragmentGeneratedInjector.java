package com.welrebex.android.ui.main.createRoute;

import com.welrebex.android.ui.main.createroute.CreateRouteSettingsFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_CreateRouteSettingsFragment casts its component to this.
 */
public interface CreateRouteSettingsFragmentGeneratedInjector {
    void injectCreateRouteSettingsFragment(CreateRouteSettingsFragment createRouteSettingsFragment);
}
