/*
 * Injection hook that MoreExtraFeaturesTileLayerDownloadsFragmentBase reaches by casting its
 * generated component.
 */
package app.more;

import com.welrebex.android.ui.main.more.MoreExtraFeaturesTileLayerDownloadsFragment;

public interface MoreExtraFeaturesTileLayerDownloadsFragmentInjector {
    void injectFragment(MoreExtraFeaturesTileLayerDownloadsFragment fragment);
}
