package app.route.args;

import com.welrebex.android.ui.main.route.dialog.RouteReportDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RouteReportDialog casts its component to this.
 */
public interface RouteReportDialog_GeneratedInjector {
    void injectRouteReportDialog(RouteReportDialog routeReportDialog);
}
