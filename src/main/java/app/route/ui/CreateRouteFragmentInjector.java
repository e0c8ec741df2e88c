package app.route.ui;

import com.welrebex.android.ui.main.createroute.CreateRouteFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); CreateRouteFragmentBase and Hilt_CreateRouteFragment cast their component to this.
 */
public interface CreateRouteFragmentInjector {
    void injectCreateRouteFragment(CreateRouteFragment createRouteFragment);
}
