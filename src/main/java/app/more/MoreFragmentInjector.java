/*
 * Single hook that MoreFragmentBase calls through its generated component to inject the fragment.
 */
package app.more;

import com.welrebex.android.ui.main.more.MoreFragment;

public interface MoreFragmentInjector {
    void injectFragment(MoreFragment fragment);
}
