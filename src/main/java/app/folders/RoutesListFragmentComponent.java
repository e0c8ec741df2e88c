package app.folders;

import com.welrebex.android.ui.main.routes.RoutesListFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); RoutesListFragmentBase casts its component to this.
 */
public interface RoutesListFragmentComponent {
    void injectRoutesListFragment(RoutesListFragment routesListFragment);
}
