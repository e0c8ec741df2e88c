package app.ui.map;

import com.welrebex.android.ui.common.dialog.ErrorDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); HiltErrorDialogBase and Hilt_ErrorDialog cast their component to this.
 */
public interface ErrorDialogComponent {
    void injectErrorDialog(ErrorDialog errorDialog);
}
