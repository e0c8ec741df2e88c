/*
 * Injection hook that MoreInfoFragmentBase reaches by casting its generated component.
 */
package app.more;

import com.welrebex.android.ui.main.more.MoreInfoFragment;

public interface MoreInfoFragmentInjector {
    void injectFragment(MoreInfoFragment fragment);
}
