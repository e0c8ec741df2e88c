package app.route.mode;

import com.welrebex.android.ui.main.createroute.dialog.CreateRouteSettingsDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); CreateRouteSettingsDialogBase casts its component to this.
 */
public interface CreateRouteSettingsDialogInjector {
    void injectCreateRouteSettingsDialog(CreateRouteSettingsDialog createRouteSettingsDialog);
}
