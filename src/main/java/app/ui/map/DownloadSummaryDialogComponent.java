package app.ui.map;

import com.welrebex.android.ui.common.dialog.DownloadSummaryDialog;

/**
 * Implemented by FragmentC (app.di.AppComponents); HiltDownloadSummaryDialogBase casts its component to this.
 */
public interface DownloadSummaryDialogComponent {
    void injectDownloadSummaryDialog(DownloadSummaryDialog downloadSummaryDialog);
}
