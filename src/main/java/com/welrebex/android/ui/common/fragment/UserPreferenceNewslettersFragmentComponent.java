package com.welrebex.android.ui.common.fragment;

import com.welrebex.android.ui.main.more.MoreUserPreferencesNewslettersFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_UserPreferenceNewslettersFragment casts its
 * component to this.
 */
public interface UserPreferenceNewslettersFragmentComponent {
    void inject(MoreUserPreferencesNewslettersFragment fragment);
}
