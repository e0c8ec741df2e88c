package createrouteinjection;

import com.welrebex.android.ui.main.routes.dialog.CreateRouteDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); CreateRouteDialogBase casts its component to this.
 */
public interface CreateRouteDialogComponent {
    void injectCreateRouteDialog(CreateRouteDialog createRouteDialog);
}
