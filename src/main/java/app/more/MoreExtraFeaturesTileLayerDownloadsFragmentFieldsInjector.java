/*
 * Static helper that stores the given Gson into a MoreExtraFeaturesTileLayerDownloadsFragment's
 * gson field, replacing any previous value.
 */
package app.more;

import com.google.gson.Gson;
import com.welrebex.android.ui.main.more.MoreExtraFeaturesTileLayerDownloadsFragment;

public abstract class MoreExtraFeaturesTileLayerDownloadsFragmentFieldsInjector {
    public static void injectGson(MoreExtraFeaturesTileLayerDownloadsFragment instance,
            Gson gson) {
        instance.gson = gson;
    }
}
