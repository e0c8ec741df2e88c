package app.route.photos;

import com.welrebex.android.ui.main.route.RouteStatsFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); RouteStatsFragmentBase casts its component to this.
 */
public interface RouteStatsComponent {
    void inject(RouteStatsFragment routeStatsFragment);
}
