package com.welrebex.android.ui.main.createRoute;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_CreateRouteOnBoardingFragment casts its component to this.
 */
public interface CreateRouteOnBoardingFragmentGeneratedInjector {
    void injectCreateRouteOnBoardingFragment(CreateRouteOnBoardingFragment createRouteOnBoardingFragment);
}
