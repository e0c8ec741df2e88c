package app.ui.map;

import com.welrebex.android.ui.common.dialog.DownloadAreaDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); HiltDownloadAreaDialogBase casts its component to this.
 */
public interface DownloadAreaDialogComponent {
    void injectDownloadAreaDialog(DownloadAreaDialog downloadAreaDialog);
}
