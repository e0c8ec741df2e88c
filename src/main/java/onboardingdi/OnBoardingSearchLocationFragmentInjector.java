package onboardingdi;

import com.welrebex.android.ui.main.onboarding.OnBoardingSearchLocationFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); OnBoardingSearchLocationFragmentBase casts its component to this.
 */
public interface OnBoardingSearchLocationFragmentInjector {
    void injectFragment(OnBoardingSearchLocationFragment onBoardingSearchLocationFragment);
}
