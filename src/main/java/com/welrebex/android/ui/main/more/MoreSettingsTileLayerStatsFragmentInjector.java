package com.welrebex.android.ui.main.more;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_MoreSettingsTileLayerStatsFragment casts its component to this.
 */
public interface MoreSettingsTileLayerStatsFragmentInjector {
    void inject(MoreSettingsTileLayerStatsFragment moreSettingsTileLayerStatsFragment);
}
