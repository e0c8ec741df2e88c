package app.more;

import com.welrebex.android.ui.main.more.MoreApplicationsDevicesFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); MoreApplicationsDevicesFragmentBase casts its component to this.
 */
public interface MoreApplicationsDevicesFragmentInjector {
    void injectFragment(MoreApplicationsDevicesFragment moreApplicationsDevicesFragment);
}
