package com.welrebex.android.ui.main.more;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_MoreSettingsTileLayerDownloadsFragment casts its component to this.
 */
public interface MoreSettingsTileLayerDownloadsFragmentInjector {
    void inject(MoreSettingsTileLayerDownloadsFragment moreSettingsTileLayerDownloadsFragment);
}
