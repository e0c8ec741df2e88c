/*
 * Hilt view model that hands its three dependencies to BaseViewModel and exposes the id of the
 * live-tracking manager's current route.
 */
package com.welrebex.android.ui.main.more;

import android.content.ContentResolver;

import com.welrebex.android.data.manager.LiveTrackingManager;
import com.welrebex.android.data.model.Route;

import kotlin.jvm.internal.Intrinsics;

import app.notifications.PreferencesHelper;

import viewmodel.BaseViewModel;
import dagger.hilt.android.lifecycle.HiltViewModel;
import javax.inject.Inject;

@HiltViewModel
public final class MoreSettingsLiveTrackingViewModel extends BaseViewModel {

    @Inject

    public MoreSettingsLiveTrackingViewModel(LiveTrackingManager liveTrackingManager, ContentResolver contentResolver, PreferencesHelper sharedPreferencesHelper) {
        // The super call has to come first, so the not-null checks that follow run after
        // BaseViewModel has received the arguments; a null still throws before construction
        // finishes.
        super(liveTrackingManager, contentResolver, sharedPreferencesHelper);
        Intrinsics.checkNotNullParameter(liveTrackingManager, "liveTrackingManager");
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        Intrinsics.checkNotNullParameter(sharedPreferencesHelper, "sharedPreferencesHelper");
    }

    /**
     * Returns null when there is no current route, otherwise that route's id.
     */
    public final Long getRouteId() {
        Route currentRoute = getLiveTrackingManager().getCurrentRoute();
        return currentRoute != null ? currentRoute.getId() : null;
    }
}
