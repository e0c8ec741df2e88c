package app.ui.map;

import com.welrebex.android.ui.common.dialog.ActionMenuMoreDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); HiltActionMenuMoreDialogBase casts its component to this.
 */
public interface ActionMenuMoreDialogComponent {
    void injectActionMenuMoreDialog(ActionMenuMoreDialog actionMenuMoreDialog);
}
