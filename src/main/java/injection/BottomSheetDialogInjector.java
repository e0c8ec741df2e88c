package injection;

import com.welrebex.android.ui.main.routes.RoutesFiltersBottomSheetDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_RoutesFiltersBottomSheetDialog casts its component to this.
 */
public interface BottomSheetDialogInjector {
    void inject(RoutesFiltersBottomSheetDialog routesFiltersBottomSheetDialog);
}
