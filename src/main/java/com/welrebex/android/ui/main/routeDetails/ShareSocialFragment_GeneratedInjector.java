package com.welrebex.android.ui.main.routeDetails;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_ShareSocialFragment casts its component to this.
 */
public interface ShareSocialFragment_GeneratedInjector {
    void injectShareSocialFragment(ShareSocialFragment shareSocialFragment);
}
