/*
 * Injection hook that MoreExtraFeaturesTileLayerStatsFragmentBase calls through its generated
 * component.
 */
package app.more;

import com.welrebex.android.ui.main.more.MoreExtraFeaturesTileLayerStatsFragment;

public interface MoreExtraFeaturesTileLayerStatsFragmentInjector {
    void injectFragment(MoreExtraFeaturesTileLayerStatsFragment fragment);
}
