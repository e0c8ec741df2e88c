package tb;

import com.welrebex.android.ui.common.dialog.TileProviderBottomSheetDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_TileProviderBottomSheetDialog casts its component to this.
 */
public interface TileProviderBottomSheetDialog_GeneratedInjector {
    void injectTileProviderBottomSheetDialog(TileProviderBottomSheetDialog tileProviderBottomSheetDialog);
}
