package com.welrebex.android.ui.main.historic;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_HistoricFiltersBottomSheetDialog casts its component to this.
 */
public interface HistoricFiltersBottomSheetDialog_GeneratedInjector {
    void injectHistoricFiltersBottomSheetDialog(HistoricFiltersBottomSheetDialog historicFiltersBottomSheetDialog);
}
