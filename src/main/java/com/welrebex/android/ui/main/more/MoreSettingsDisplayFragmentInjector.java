package com.welrebex.android.ui.main.more;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_MoreSettingsDisplayFragment casts its component to this.
 */
public interface MoreSettingsDisplayFragmentInjector {
    void inject(MoreSettingsDisplayFragment moreSettingsDisplayFragment);
}
