package com.welrebex.android.ui.main.more;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_MoreProfileUsernameFragment casts its component to this.
 */
public interface MoreProfileUsernameFragmentComponent {
    void injectMoreProfileUsernameFragment(MoreProfileUsernameFragment moreProfileUsernameFragment);
}
