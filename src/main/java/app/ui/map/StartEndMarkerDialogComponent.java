package app.ui.map;

import com.welrebex.android.ui.common.dialog.StartEndMarkerDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); HiltBottomSheetDialogBase casts its component to this.
 */
public interface StartEndMarkerDialogComponent {
    void injectStartEndMarkerDialog(StartEndMarkerDialog startEndMarkerDialog);
}
