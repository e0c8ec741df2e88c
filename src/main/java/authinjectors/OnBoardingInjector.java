package authinjectors;

import com.welrebex.android.ui.main.authentication.OnBoardingFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); OnBoardingBaseFragment casts its component to this.
 */
public interface OnBoardingInjector {
    void inject(OnBoardingFragment onBoardingFragment);
}
