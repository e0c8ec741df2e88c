package dialoginjection;

import com.welrebex.android.ui.common.dialog.RouteSortingDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); RouteSortingDialogBase casts its component to this.
 */
public interface RouteSortingDialogComponent {
    void inject(RouteSortingDialog routeSortingDialog);
}
