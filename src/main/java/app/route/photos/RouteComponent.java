package app.route.photos;

import com.welrebex.android.ui.main.route.RouteDetailsFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); RouteDetailFragmentBase casts its component to this.
 */
public interface RouteComponent {
    void inject(RouteDetailsFragment routeDetailsFragment);
}
