package com.welrebex.android.ui.main.more;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_MoreSettingsContactsFragment casts its component to this.
 */
public interface MoreSettingsContactsFragmentInjector {
    void inject(MoreSettingsContactsFragment moreSettingsContactsFragment);
}
