/*
 * Single hook that MoreProfileFragmentBase calls through its component to inject the fragment.
 */
package app.more;

import com.welrebex.android.ui.main.more.MoreProfileFragment;

public interface MoreProfileFragmentInjector {
    void injectFragment(MoreProfileFragment fragment);
}
