/*
 * View model for the SOS map screen. It builds its location manager with the fused provider,
 * ellipsoidal GPS altitude, no filter and default location settings, and passes everything else to
 * the base map view model. The two getters read the same stored SOS contact set from preferences
 * and resolve it through the content resolver, one returning contacts and the other phone numbers.
 */
package com.welrebex.android.ui.main.recording;

import kotlin.jvm.internal.Intrinsics;
import android.content.ContentResolver;

import androidx.lifecycle.SavedStateHandle;

import com.welrebex.android.data.local.location.AltitudeProvider;
import com.welrebex.android.data.local.location.LocationProvider;
import com.welrebex.android.data.manager.LocationManager;
import com.welrebex.android.data.repository.ConfigRepository;
import com.welrebex.android.data.repository.TileLayerStatsRepository;
import com.welrebex.android.data.repository.TileProvidersRepository;
import com.welrebex.android.data.repository.UserCapabilitiesRepository;
import com.welrebex.android.data.repository.UserRepository;
import com.welrebex.android.ui.base.fragment.BaseLocationMapViewModel;

import connectivity.RxConnectivity;

import helpers.ContactUtils;
import helpers.ModelDefaultsKt;

import java.util.Set;

import poi.PoiApi;

import app.notifications.PreferencesHelper;

public final class SosViewModel extends BaseLocationMapViewModel {

    /**
     * Kept here only to resolve stored SOS contacts; it is not passed to the base class.
     */
    private final ContentResolver contentResolver;

    public SosViewModel(final ContentResolver contentResolver, final LocationManager.LocationManagerFactory locationManagerFactory, final ConfigRepository configRepository, final UserRepository userRepository, final UserCapabilitiesRepository userCapabilityRepository, final TileProvidersRepository tileProvidersRepository, final TileLayerStatsRepository tileLayerStatsRepository, final RxConnectivity rxConnectivity, final PreferencesHelper sharedPreferencesHelper, final SavedStateHandle savedStateHandle, final PoiApi poiApiInterfaceImpl) {
        // Kotlin default-argument call. Mask 224 has bits 5 to 7 set, so the values at those
        // positions (the second false and both nulls) are replaced by defaults. In
        // locationSettings$default, mask 3 defaults both arguments, so the 0L and 0.0F are
        // ignored.
        super(LocationManager.LocationManagerFactory.DefaultImpls.create$default(locationManagerFactory, LocationProvider.FUSED, AltitudeProvider.GPS_ELLIPSOIDAL, LocationManager.LocationFilter.NONE, ModelDefaultsKt.locationSettings$default(0L, 0.0F, 3, null), false, false, null, null, 224, null), configRepository, userRepository, userCapabilityRepository, tileProvidersRepository, tileLayerStatsRepository, rxConnectivity, sharedPreferencesHelper, savedStateHandle, poiApiInterfaceImpl);
        Intrinsics.checkNotNullParameter(contentResolver, "contentResolver");
        Intrinsics.checkNotNullParameter(locationManagerFactory, "locationManagerFactory");
        Intrinsics.checkNotNullParameter(configRepository, "configRepository");
        Intrinsics.checkNotNullParameter(userRepository, "userRepository");
        Intrinsics.checkNotNullParameter(userCapabilityRepository, "userCapabilityRepository");
        Intrinsics.checkNotNullParameter(tileProvidersRepository, "tileProvidersRepository");
        Intrinsics.checkNotNullParameter(tileLayerStatsRepository, "tileLayerStatsRepository");
        Intrinsics.checkNotNullParameter(rxConnectivity, "rxConnectivity");
        Intrinsics.checkNotNullParameter(sharedPreferencesHelper, "sharedPreferencesHelper");
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        Intrinsics.checkNotNullParameter(poiApiInterfaceImpl, "poiApiInterfaceImpl");
        this.contentResolver = contentResolver;
    }

    /**
     * Calls ContactUtils on every invocation; nothing is cached here, so changes to the stored set
     * or the contacts show up on the next call.
     */
    public final Set getSosContacts() {
        return ContactUtils.getContacts(contentResolver, (Set) getSharedPreferencesHelper().getContactsSos().get());
    }

    /**
     * Resolves the same stored set as getSosContacts, but asks ContactUtils for phone numbers.
     */
    public final Set getSosContactNumbers() {
        return ContactUtils.getPhoneNumbers(contentResolver, (Set) getSharedPreferencesHelper().getContactsSos().get());
    }
}
