package app.more;

import com.welrebex.android.ui.main.more.MoreRecordingFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); MoreRecordingFragmentBase casts its component to this.
 */
public interface MoreRecordingFragmentInjector {
    void injectFragment(MoreRecordingFragment moreRecordingFragment);
}
