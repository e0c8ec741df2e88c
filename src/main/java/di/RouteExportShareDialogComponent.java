package di;

import com.welrebex.android.ui.main.route.dialog.RouteExportShareDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RouteExportShareDialog casts its component to this.
 */
public interface RouteExportShareDialogComponent {
    void inject(RouteExportShareDialog routeExportShareDialog);
}
