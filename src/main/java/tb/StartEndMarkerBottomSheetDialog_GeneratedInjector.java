package tb;

import com.welrebex.android.ui.common.dialog.StartEndMarkerBottomSheetDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_StartEndMarkerBottomSheetDialog casts its component to this.
 */
public interface StartEndMarkerBottomSheetDialog_GeneratedInjector {
    void injectStartEndMarkerBottomSheetDialog(StartEndMarkerBottomSheetDialog startEndMarkerBottomSheetDialog);
}
