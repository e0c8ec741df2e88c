package di;

import com.welrebex.android.ui.main.route.dialog.RouteShareSocialDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RouteShareSocialDialog casts its component to this.
 */
public interface RouteShareSocialDialogComponent {
    void inject(RouteShareSocialDialog routeShareSocialDialog);
}
