/*
 * Declares the single injectFragment hook for a MoreProfileDeleteAccountFragment.
 */
package app.more;

import com.welrebex.android.ui.main.more.MoreProfileDeleteAccountFragment;

public interface MoreProfileDeleteAccountFragmentInjector {
    void injectFragment(MoreProfileDeleteAccountFragment fragment);
}
