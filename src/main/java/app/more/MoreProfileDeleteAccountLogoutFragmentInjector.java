/*
 * Declares the one injectFragment method for a MoreProfileDeleteAccountLogoutFragment.
 */
package app.more;

import com.welrebex.android.ui.main.more.MoreProfileDeleteAccountLogoutFragment;

public interface MoreProfileDeleteAccountLogoutFragmentInjector {
    void injectFragment(MoreProfileDeleteAccountLogoutFragment fragment);
}
