/*
 * Base map view model that exposes device locations and location-settings errors as LiveData and
 * keeps the follow mode in SavedStateHandle. Settings errors arrive on the main thread and are
 * sent on as one-off events through errorSink. Each change of myLocationType also stores the old
 * mode, so previousLocationType can restore it. Both values survive process recreation through the
 * saved state.
 */
package com.welrebex.android.ui.base.fragment

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import api.PassPoiRepository
import app.notifications.PreferencesHelper
import livedata.EventLiveData
import app.util.toLiveData
import com.google.android.gms.common.api.ApiException
import com.mapbox.maps.plugin.PuckBearingSource
import com.welrebex.android.data.manager.LocationManager
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers

abstract class BaseLocationMapViewModel(
    val mapLocationManager: LocationManager,
    configRepository: ConfigRepository,
    userRepository: UserRepository,
    userCapabilitiesRepository: UserCapabilitiesRepository,
    tileProvidersRepository: TileProvidersRepository,
    tileLayerStatsRepository: TileLayerStatsRepository,
    sharedPreferencesHelper: PreferencesHelper,
    savedStateHandle: SavedStateHandle,
    poiApiInterfaceImpl: PassPoiRepository
) : MapLayerViewModel(
    tileLayerStatsRepository,
    configRepository,
    userRepository,
    userCapabilitiesRepository,
    tileProvidersRepository,
    sharedPreferencesHelper,
    savedStateHandle,
    poiApiInterfaceImpl
) {
    enum class MyLocationType(val level: Int) {
        FREE(0),
        FOLLOW_ORIENTATION(1),
        FOLLOW(2)
    }

    val locationState: LiveData<Location> = mapLocationManager.locationStream.toLiveData()
    private val errorSink: EventLiveData<ApiException> = EventLiveData()
    val errorSinkLiveData: LiveData<ApiException> = errorSink
    /**
     * Observes the same key the myLocationType setter writes, so observers see every change. It
     * holds no value until the first set, whereas the getter falls back to FREE.
     */
    val myLocationTypeLiveData: LiveData<MyLocationType> = savedStateHandle.getLiveData<MyLocationType>("myLocationType")

    init {
        // Added to compositeDisposable from MapLayerViewModel, so it is disposed together with
        // that class's other subscriptions.
        compositeDisposable.add(
            mapLocationManager.settingsErrorStream
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    errorSink.setValue(it)
                }
        )
    }

    open fun getLastLocation(): Location? {
        return mapLocationManager.getLastKnownLocation()
    }

    var myLocationType: MyLocationType
        get() = savedStateHandle.get<MyLocationType>("myLocationType") ?: MyLocationType.FREE
        set(value) {
            // Setting the current mode again is ignored, so a repeat never overwrites
            // previousLocationType. The old mode is saved before the new one replaces it.
            if (value == myLocationType) return
            savedStateHandle.set("myPreviousLocationType", myLocationType)
            savedStateHandle.set("myLocationType", value)
        }

    val previousLocationType: MyLocationType
        get() = savedStateHandle.get<MyLocationType>("myPreviousLocationType") ?: MyLocationType.FREE

    /**
     * open, so subclasses can extend how the bearing source reaches the location manager.
     */
    open fun updatePuckBearing(source: PuckBearingSource) {
        mapLocationManager.setBearingSource(source)
    }

    companion object
}
