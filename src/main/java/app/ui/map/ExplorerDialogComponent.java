package app.ui.map;

import com.welrebex.android.ui.common.dialog.ExplorerDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); HiltExplorerDialogBase casts its component to this.
 */
public interface ExplorerDialogComponent {
    void injectExplorerDialog(ExplorerDialog explorerDialog);
}
