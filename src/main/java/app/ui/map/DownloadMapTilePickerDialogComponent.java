package app.ui.map;

import com.welrebex.android.ui.common.dialog.DownloadMapTilePickerDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); HiltDownloadMapTilePickerDialogBase casts its component to this.
 */
public interface DownloadMapTilePickerDialogComponent {
    void injectDownloadMapTilePickerDialog(DownloadMapTilePickerDialog downloadMapTilePickerDialog);
}
