package app.route.ui;

import com.welrebex.android.ui.main.createroute.CreateRouteOnBoardingFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); CreateRouteOnBoardingFragmentBase casts its component to this.
 */
public interface CreateRouteOnBoardingFragmentInjector {
    void injectCreateRouteOnBoardingFragment(CreateRouteOnBoardingFragment createRouteOnBoardingFragment);
}
