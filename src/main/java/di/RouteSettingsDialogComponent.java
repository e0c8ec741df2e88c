package di;

import com.welrebex.android.ui.main.route.dialog.RouteSettingsDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RouteSettingsDialog casts its component to this.
 */
public interface RouteSettingsDialogComponent {
    void inject(RouteSettingsDialog routeSettingsDialog);
}
