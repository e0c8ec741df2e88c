package moredi;

import com.welrebex.android.ui.main.more.MoreDownloadAreaFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); MoreDownloadAreaFragmentBase casts its component to this.
 */
public interface MoreDownloadAreaFragmentInjector {
    void injectFragment(MoreDownloadAreaFragment moreDownloadAreaFragment);
}
