package com.welrebex.android.ui.main.more;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_MoreSettingsFragment casts its component to this.
 */
public interface MoreSettingsFragmentInjector {
    void inject(MoreSettingsFragment moreSettingsFragment);
}
