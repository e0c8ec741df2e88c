package di;

import com.welrebex.android.ui.main.search.SearchActivitiesBottomSheetDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_SearchActivitiesBottomSheetDialog casts its component to this.
 */
public interface SearchActivitiesInjector {
    void inject(SearchActivitiesBottomSheetDialog searchActivitiesBottomSheetDialog);
}
