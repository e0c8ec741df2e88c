package com.welrebex.android.ui.main.more;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_MoreSettingsLiveTrackingFragment casts its component to this.
 */
public interface MoreSettingsLiveTrackingFragmentInjector {
    void inject(MoreSettingsLiveTrackingFragment moreSettingsLiveTrackingFragment);
}
