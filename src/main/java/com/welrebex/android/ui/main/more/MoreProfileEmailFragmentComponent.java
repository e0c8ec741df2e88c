package com.welrebex.android.ui.main.more;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_MoreProfileEmailFragment casts its component to this.
 */
public interface MoreProfileEmailFragmentComponent {
    void injectMoreProfileEmailFragment(MoreProfileEmailFragment moreProfileEmailFragment);
}
