package app.route.photos;

import com.welrebex.android.ui.main.route.RouteFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); RouteFragmentBase casts its component to this.
 */
public interface RouteFragmentComponent {
    void inject(RouteFragment routeFragment);
}
