package di;

import com.welrebex.android.ui.main.route.dialog.RouteAddReviewsDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RouteAddReviewsDialog casts its component to this.
 */
public interface RouteAddReviewsDialogComponent {
    void inject(RouteAddReviewsDialog routeAddReviewsDialog);
}
