package dialoginjection;

import com.welrebex.android.ui.common.dialog.RouteEditSaveDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); RouteEditSaveDialogBase casts its component to this.
 */
public interface RouteEditSaveDialogComponent {
    void inject(RouteEditSaveDialog routeEditSaveDialog);
}
