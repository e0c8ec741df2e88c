package onboardingdi;

import com.welrebex.android.ui.main.onboarding.OnBoardingSearchActivitiesFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); OnBoardingSearchActivitiesFragmentBase casts its component to this.
 */
public interface OnBoardingSearchActivitiesFragmentInjector {
    void injectFragment(OnBoardingSearchActivitiesFragment onBoardingSearchActivitiesFragment);
}
