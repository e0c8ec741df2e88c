package app.route.photos;

import com.welrebex.android.ui.main.route.RouteFullscreenFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); RouteFullscreenFragmentBase casts its component to this.
 */
public interface RouteFullscreenComponent {
    void inject(RouteFullscreenFragment routeFullscreenFragment);
}
