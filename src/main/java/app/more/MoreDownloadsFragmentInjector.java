package app.more;

import com.welrebex.android.ui.main.more.MoreDownloadsFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); MoreDownloadsFragmentBase casts its component to this.
 */
public interface MoreDownloadsFragmentInjector {
    void injectFragment(MoreDownloadsFragment moreDownloadsFragment);
}
