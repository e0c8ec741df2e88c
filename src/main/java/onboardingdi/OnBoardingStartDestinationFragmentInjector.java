package onboardingdi;

import com.welrebex.android.ui.main.onboarding.OnBoardingStartDestinationFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); OnBoardingStartDestinationFragmentBase casts its component to this.
 */
public interface OnBoardingStartDestinationFragmentInjector {
    void injectFragment(OnBoardingStartDestinationFragment onBoardingStartDestinationFragment);
}
