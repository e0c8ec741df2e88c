package app.folders;

import com.welrebex.android.ui.main.routes.RoutesFolderFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); RoutesFolderFragmentBase casts its component to this.
 */
public interface RoutesFolderFragmentComponent {
    void injectRoutesFolderFragment(RoutesFolderFragment routesFolderFragment);
}
