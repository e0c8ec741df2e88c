/*
 * Single hook that MoreExtraFeaturesFragmentBase calls, through its component, to inject the
 * fragment.
 */
package app.more;

import com.welrebex.android.ui.main.more.MoreExtraFeaturesFragment;

public interface MoreExtraFeaturesFragmentInjector { void injectFragment(MoreExtraFeaturesFragment fragment); }
