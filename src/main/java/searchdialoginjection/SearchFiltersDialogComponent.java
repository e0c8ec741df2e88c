package searchdialoginjection;

import com.welrebex.android.ui.main.search.dialog.SearchFiltersDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); SearchFiltersDialogBase casts its component to this.
 */
public interface SearchFiltersDialogComponent {
    void injectSearchFiltersDialog(SearchFiltersDialog searchFiltersDialog);
}
