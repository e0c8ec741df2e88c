package dialoginjection;

import com.welrebex.android.ui.common.dialog.RouteAddToListDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); RouteAddToListDialogBase casts its component to this.
 */
public interface RouteAddToListDialogComponent {
    void inject(RouteAddToListDialog routeAddToListDialog);
}
