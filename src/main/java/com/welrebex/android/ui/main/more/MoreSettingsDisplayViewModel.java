/*
 * Supplies the display settings screen with the current live-tracking route id, the HD tile
 * providers, the route editor's color palette from the config, and whether the unit system may be
 * edited. The HD provider list is filtered once in the constructor from the repository data
 * present then, so later repository changes do not reach it. The two editor color setters write
 * straight to the route and trace color preferences of the helper held by the base class.
 */
package com.welrebex.android.ui.main.more;

import kotlin.jvm.internal.Intrinsics;
import android.content.ContentResolver;

import com.welrebex.android.data.manager.LiveTrackingManager;
import com.welrebex.android.data.model.Config;
import com.welrebex.android.data.model.ConfigRoute;
import com.welrebex.android.data.model.Route;
import com.welrebex.android.data.model.TileProvider;
import com.welrebex.android.data.repository.ConfigRepository;
import com.welrebex.android.data.repository.TileProvidersRepository;

import api.AccountPreferences;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import app.notifications.PreferencesHelper;

import viewmodel.BaseViewModel;

import kotlin.collections.CollectionsKt;
import dagger.hilt.android.lifecycle.HiltViewModel;
import javax.inject.Inject;

@HiltViewModel
public final class MoreSettingsDisplayViewModel extends BaseViewModel {

    private final ConfigRepository configRepository;
    private final AccountPreferences userDataStore;
    private final List hdTileProviders;

    @Inject

    public MoreSettingsDisplayViewModel(
            ConfigRepository configRepository,
            AccountPreferences userDataStore,
            TileProvidersRepository tileProvidersRepository,
            LiveTrackingManager liveTrackingManager,
            ContentResolver contentResolver,
            PreferencesHelper sharedPreferencesHelper
    ) {
        // The base class gets the tracking manager, resolver and preferences helper. The null
        // checks run after this call because Java requires the super call first.
        super(liveTrackingManager, contentResolver, sharedPreferencesHelper);
        Intrinsics.checkNotNullParameter(configRepository, "configRepository");
        Intrinsics.checkNotNullParameter(userDataStore, "userDataStore");
        Intrinsics.checkNotNullParameter(tileProvidersRepository, "tileProvidersRepository");
        Intrinsics.checkNotNullParameter(liveTrackingManager, "liveTrackingManager");
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        Intrinsics.checkNotNullParameter(sharedPreferencesHelper, "sharedPreferencesHelper");
        this.configRepository = configRepository;
        this.userDataStore = userDataStore;
        List providers = (List) tileProvidersRepository.getData();
        // With no provider data yet, the filter runs over an empty list, so the field is never
        // null.
        Iterable iterable = providers == null ? CollectionsKt.emptyList() : providers;
        Collection arrayList = new ArrayList();
        for (Object item : iterable) {
            if (((TileProvider) item).isHd()) {
                arrayList.add(item);
            }
        }
        this.hdTileProviders = (List) arrayList;
    }

    public final Long getRouteId() {
        // No route is being tracked when this is null, and then no id is returned.
        Route currentRoute = getLiveTrackingManager().getCurrentRoute();
        if (currentRoute != null) {
            return currentRoute.getId();
        }
        return null;
    }

    public final List getHdTileProviders() {
        return hdTileProviders;
    }

    public final int[] getEditorColors() {
        int[] editorColorsInt;
        ConfigRoute route;
        Config config = configRepository.getData();
        // Any missing link gives an empty array instead of null: no config, no route section or no
        // color array. Callers can check its length.
        return (config == null || (route = config.getRoute()) == null || (editorColorsInt = route.getEditorColorsInt()) == null) ? new int[0] : editorColorsInt;
    }

    public final AccountPreferences getUserDataStore() {
        return userDataStore;
    }

    /** The unit is the signed-in user's: it is edited only while there is one. */
    public final boolean isSystemUnitEditable() {
        return userDataStore.getUserRepository().getData() != null;
    }

    /**
     * Color one is stored as the route color and color two, below, as the trace color, each
     * exactly as given.
     */
    public final void setEditorColorOne(int value) {
        getSharedPreferencesHelper().getDisplayRouteColor().set(value);
    }

    public final void setEditorColorTwo(int value) {
        getSharedPreferencesHelper().getDisplayTraceColor().set(value);
    }
}
