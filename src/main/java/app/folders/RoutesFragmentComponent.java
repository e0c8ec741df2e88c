package app.folders;

import com.welrebex.android.ui.main.routes.RoutesFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RoutesFragment and RoutesFragmentBase cast their component to this.
 */
public interface RoutesFragmentComponent {
    void injectRoutesFragment(RoutesFragment routesFragment);
}
