package app.ui.map;

import com.welrebex.android.ui.common.dialog.DownloadAreaFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); HiltDownloadAreaFragmentBase casts its component to this.
 */
public interface DownloadAreaFragmentComponent {
    void injectDownloadAreaFragment(DownloadAreaFragment downloadAreaFragment);
}
