package di;

import com.welrebex.android.ui.main.search.SearchFiltersBottomSheetDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_SearchFiltersBottomSheetDialog casts its component to this.
 */
public interface SearchFiltersInjector {
    void inject(SearchFiltersBottomSheetDialog searchFiltersBottomSheetDialog);
}
