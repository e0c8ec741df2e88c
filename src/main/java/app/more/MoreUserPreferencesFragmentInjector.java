package app.more;

import com.welrebex.android.ui.main.more.MoreUserPreferencesFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); MoreUserPreferencesFragmentBase casts its component to this.
 */
public interface MoreUserPreferencesFragmentInjector {
    void injectFragment(MoreUserPreferencesFragment moreUserPreferencesFragment);
}
