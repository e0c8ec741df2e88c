package dialoginjection;

import com.welrebex.android.ui.common.dialog.RouteFiltersDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); RouteFiltersDialogBase casts its component to this.
 */
public interface RouteFiltersDialogComponent {
    void inject(RouteFiltersDialog routeFiltersDialog);
}
