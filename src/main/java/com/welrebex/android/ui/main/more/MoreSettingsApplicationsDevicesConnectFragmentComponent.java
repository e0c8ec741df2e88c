package com.welrebex.android.ui.main.more;

/**
 * Implemented by FragmentC (app.di.AppComponents); Hilt_MoreSettingsApplicationsDevicesConnectFragment casts its component to this.
 */
public interface MoreSettingsApplicationsDevicesConnectFragmentComponent {
    void injectMoreSettingsApplicationsDevicesConnectFragment(MoreSettingsApplicationsDevicesConnectFragment moreSettingsApplicationsDevicesConnectFragment);
}
