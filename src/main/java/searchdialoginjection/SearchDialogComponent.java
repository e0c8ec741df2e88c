package searchdialoginjection;

import com.welrebex.android.ui.main.search.dialog.SearchDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); SearchDialogBase casts its component to this.
 */
public interface SearchDialogComponent {
    void injectSearchDialog(SearchDialog searchDialog);
}
