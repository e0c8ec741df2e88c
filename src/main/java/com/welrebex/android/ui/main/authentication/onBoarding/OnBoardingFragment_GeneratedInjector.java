package com.welrebex.android.ui.main.authentication.onBoarding;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_OnBoardingFragment casts its component to this.
 */
public interface OnBoardingFragment_GeneratedInjector {
    void inject(OnBoardingFragment onBoardingFragment);
}
