package di;

import com.welrebex.android.ui.main.route.dialog.RouteAddFeedBackDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RouteAddFeedBackDialog casts its component to this.
 */
public interface RouteAddFeedBackDialogComponent {
    void inject(RouteAddFeedBackDialog routeAddFeedBackDialog);
}
