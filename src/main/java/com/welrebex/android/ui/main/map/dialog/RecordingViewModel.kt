/*
 * Decides whether a recording may start and starts it with the settings chosen in the recording
 * dialog. Those choices are kept in savedStateHandle and fall back to AppConfig or preference
 * defaults when unset. launchRecordingFlow either sends one DialogState through commandChannel,
 * which the UI collects from commandFlow, or calls startRecording. startRecording starts
 * recordingManager and then fires recordingController. The altitude range stream feeds both the
 * accuracy check and the recording start.
 */
package com.welrebex.android.ui.main.map.dialog

import android.Manifest
import android.content.Context
import android.os.PowerManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.viewModelScope
import base.BaseViewModel
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.local.location.LocationProvider
import com.welrebex.android.data.manager.LiveTrackingManager
import com.welrebex.android.data.manager.LocationManager
import com.welrebex.android.data.manager.RecordingManager
import com.welrebex.android.data.model.LiveTracking
import com.welrebex.android.data.repository.UserRepository
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.toObservable
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import livedata.EventLiveData
import app.permissions.isPermissionGranted
import app.notifications.PreferencesHelper
import app.util.AppConfig
import app.util.throttledLocationWithFallback
import app.util.toLiveData
import com.welrebex.android.data.repository.ConfigRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

@HiltViewModel
class RecordingViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val recordingManager: RecordingManager,
    private val powerManager: PowerManager,
    private val liveTrackingManager: LiveTrackingManager,
    private val savedStateHandle: SavedStateHandle,
    private val preferencesHelper: PreferencesHelper,
    @ApplicationContext private val context: Context,
    private val configRepository: ConfigRepository,
    locationManagerFactory: LocationManager.LocationManagerFactory,
    crashlytics: FirebaseCrashlytics
) : BaseViewModel() {
    /**
     * These are the keys under which the dialog's choices are kept in savedStateHandle. Renaming
     * one drops any value already saved under the old key.
     */
    companion object {
        const val KEY_ALTITUDE_PROVIDERS = "recordingSettingsAltitudeProviders"
        const val KEY_KALMAN_FILTERS = "recordingSettingsKalmanFilter"
        const val KEY_LOCATION_PROVIDERS = "recordingSettingsLocationProviders"
        const val KEY_RECORDING_ROUTE_ACTIVITY = "recordingSettingsRouteActivity"
    }

    /**
     * Built with fixed AppConfig defaults and no filter. It does not depend on the provider and
     * filter lists below, which only reach RecordingSettings when recording starts.
     */
    private val locationManager: LocationManager = locationManagerFactory.create(
            AppConfig.defaultLocationProvider,
            AppConfig.defaultAltitudeProvider,
            LocationManager.LocationFilter.NONE,
            AppConfig.createLocationRequest(1000L, 0f),
            true
        )

    val locationState = locationManager.locationStream.toLiveData()

    private val altitudeRangeState = throttledLocationWithFallback(crashlytics = crashlytics).toLiveData()

    val statusState = locationManager.settingsErrorStream.toLiveData()

    /**
     * Created with no capacity, so it is a rendezvous channel: each send in launchRecordingFlow
     * suspends until a collector of commandFlow takes the state. receiveAsFlow gives each state to
     * one collector only.
     */
    private val commandChannel = Channel<DialogState>()

    val commandFlow = commandChannel.receiveAsFlow()

    private val recordingController = EventLiveData<Unit>()

    val recordingControllerState: LiveData<*> = recordingController

    /**
     * The setter never stores an empty list: setting emptyList() stores
     * listOf(AppConfig.defaultAltitudeProvider), so startRecording always has at least one
     * provider. kalmanFilters and locationProviders follow the same rule.
     */
    var altitudeProviders: List<AltitudeProvider>
        get() = savedStateHandle.get<List<AltitudeProvider>>(KEY_ALTITUDE_PROVIDERS)
        ?: listOf(AppConfig.defaultAltitudeProvider)
        set(value) = savedStateHandle.set(KEY_ALTITUDE_PROVIDERS, value.takeIf { it.isNotEmpty() } ?: listOf(AppConfig.defaultAltitudeProvider))

    var kalmanFilters: List<LocationManager.LocationFilter>
        get() = savedStateHandle.get<List<LocationManager.LocationFilter>>(KEY_KALMAN_FILTERS)
                ?: listOf(AppConfig.locationFilter)
        set(value) = savedStateHandle.set(KEY_KALMAN_FILTERS, value.takeIf { it.isNotEmpty() } ?: listOf(AppConfig.locationFilter))

    var locationProviders: List<LocationProvider>
        get() = savedStateHandle.get<List<LocationProvider>>(KEY_LOCATION_PROVIDERS)
                ?: listOf(AppConfig.defaultLocationProvider)
        set(value) = savedStateHandle.set(KEY_LOCATION_PROVIDERS, value.takeIf { it.isNotEmpty() } ?: listOf(AppConfig.defaultLocationProvider))

    /**
     * Resolved in this order: the value saved in this dialog, then the followed route's activity
     * id, then the preferences default seeded with the user's first activity. With none of these,
     * the seed is -1L, and a negative result makes launchRecordingFlow ask for an activity first.
     */
    var recordingRouteActivity: Long
        get() = savedStateHandle.get<Long>(KEY_RECORDING_ROUTE_ACTIVITY)
            ?: preferencesHelper.followingRoute?.activity?.id
            ?: preferencesHelper.getRouteActivityIdOrDefault(
                userRepository.data?.activities?.firstOrNull()?.id ?: -1L
            )
        set(value) = savedStateHandle.set(KEY_RECORDING_ROUTE_ACTIVITY, value)

    val liveTracking: LiveTracking?
        get() = liveTrackingManager.currentLiveTracking()

    val altitudeRange get() = altitudeRangeState

    /** The route being followed, null when none is. */
    fun followedRoute() = preferencesHelper.followingRoute

    /** Live tracking is offered while a recording runs (its points are the recording's). */
    fun showLiveTracking() = recordingManager.isActive

    /** The editor's colours with the route's and the trace's current ones. */
    fun colorOptions() = configRepository.getRouteColorsObservable()
        .map { (colors, selection) -> colors.toList() to (selection.first to selection.second) }
        .toLiveData()

    /**
     * The subscription is added to disposables, so it is disposed together with this view model's
     * other subscriptions.
     */
    fun stopTracking() {
        liveTrackingManager.deferCancelTracking().subscribe().addTo(disposables)
    }

    /**
     * Example: two location providers, one altitude provider and two filters give 2 × 1 × 2 = 4
     * RecordingSettings. toList collects them for a single startRecording call. The last
     * RecordingSettings argument is always null.
     */
    private fun startRecording() {
        preferencesHelper.recordingRouteActivity.set(recordingRouteActivity)
        // One settings entry for every combination of location provider, altitude provider and filter
        locationProviders.toObservable().flatMap { lp ->
            altitudeProviders.toObservable().flatMap { ap ->
                kalmanFilters.toObservable().map { kf ->
                    RecordingManager.RecordingSettings(lp, ap, kf, null)
                }
            }
        }.toList().observeOn(AndroidSchedulers.mainThread()).subscribe({
            // Results are observed on the main thread, so this call and the event below run there.
            // If there is no altitude reading yet, for example when accuracy was ignored, the
            // range passed is (NaN, NaN).
            recordingManager.startRecording(it, altitudeRange.value ?: (Double.NaN to Double.NaN))
            // Set only after startRecording returns, so observers see a recording that has already
            // started.
            recordingController.setValue(Unit)
        }, { it.printStackTrace() }).addTo(disposables)
    }

    // Good only when both values are known and none exceeds 5.0
    private fun isAccuracyGood() = altitudeRangeState.value?.let { altitudes ->
        altitudes.toList().none { it.isNaN() || it > 5.0 }
    } ?: false

    /**
     * The checks run in order, and the first failure sends one dialog state and does not start a
     * recording. The UI can call again with ignore flags once the user answers. The activity and
     * power-saver checks can't be skipped. Either flag skips the notification check, and
     * ignoreAccuracy also skips the accuracy check. For example, a range of (3.0, 6.0) sends
     * DilutionOfPrecision(3.0, 6.0). With no range yet, it sends Double.MAX_VALUE for both.
     */
    fun launchRecordingFlow(ignoreNotification: Boolean = false, ignoreAccuracy: Boolean = false) {
        viewModelScope.launch {
            when {
                recordingRouteActivity < 0 -> commandChannel.send(DialogState.RouteActivity.INSTANCE)
                powerManager.isPowerSaveMode -> commandChannel.send(DialogState.NoPowerSafeMode.INSTANCE)
                !context.isPermissionGranted(Manifest.permission.POST_NOTIFICATIONS) && !ignoreNotification && !ignoreAccuracy -> commandChannel.send(DialogState.NotificationPermission.INSTANCE)
                !isAccuracyGood() && !ignoreAccuracy -> commandChannel.send(
                    DialogState.DilutionOfPrecision(
                        altitudeRange.value?.first ?: Double.MAX_VALUE,
                        altitudeRange.value?.second ?: Double.MAX_VALUE
                    )
                )
                else -> startRecording()
            }
        }
    }
}
