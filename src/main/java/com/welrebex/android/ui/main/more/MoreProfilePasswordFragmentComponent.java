package com.welrebex.android.ui.main.more;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_MoreProfilePasswordFragment casts its component to this.
 */
public interface MoreProfilePasswordFragmentComponent {
    void injectMoreProfilePasswordFragment(MoreProfilePasswordFragment moreProfilePasswordFragment);
}
