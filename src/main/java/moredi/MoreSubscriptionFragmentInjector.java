package moredi;

import com.welrebex.android.ui.main.more.MoreSubscriptionFragment;

/**
 * Implemented by FragmentC (app.di.AppComponents); MoreSubscriptionFragmentBase casts its component to this.
 */
public interface MoreSubscriptionFragmentInjector {
    void injectFragment(MoreSubscriptionFragment moreSubscriptionFragment);
}
