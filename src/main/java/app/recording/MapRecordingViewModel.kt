/*
 * Backs a map screen that records a trip: it turns the recording manager's streams, shared
 * preferences and route config into LiveData and Rx streams for the UI. It also forwards user
 * actions to the recording manager, such as start, pause, resume, stop, photos and points of
 * interest. Two location managers are involved: the map's own fused manager, passed to the base
 * class, and the recording manager's current manager while a recording runs. A manually triggered
 * load builds a historic trace from the current recording, and its load states are delivered as
 * one-shot events. The small nested objects are stateless mapping functions used by these streams.
 */
package app.recording

import android.app.RecoverableSecurityException
import android.content.ContentResolver
import android.content.IntentSender
import android.location.Location
import android.net.Uri
import android.os.Build.VERSION
import android.os.Build.VERSION_CODES
import android.os.PowerManager
import android.provider.MediaStore
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.toLiveData
import com.f2prateek.rx.preferences2.RxSharedPreferences
import com.google.android.gms.common.api.ApiException
import com.mapbox.geojson.Point
import com.mapbox.maps.plugin.PuckBearingSource
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.local.location.LocationProvider
import com.welrebex.android.data.manager.LiveTrackingManager
import com.welrebex.android.data.manager.LocationManager
import com.welrebex.android.data.manager.RecordingManager
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.MapMyLocationOffset
import com.welrebex.android.data.model.RecordingData
import com.welrebex.android.data.model.RecordingTrace
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.User
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.base.fragment.BaseLocationMapViewModel
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import com.welrebex.android.ui.main.map.dialog.PoiViewModel
import app.loadstate.CategoryFilterSet
import app.loadstate.LoadState
import app.loadstate.singleWithState
import app.monetization.TileDownloadManager
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import livedata.toMediatorLiveData
import livedata.toSingleLiveEvent
import api.PassPoiRepository
import app.notifications.PreferencesHelper
import app.util.needsBatteryWhitelist
import app.util.AppConfig
import app.util.toLiveData
import app.rx2.toObservable
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.Optional
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.jvm.optionals.getOrNull
import navigation.RouteStatus

/**
 * The base class gets a fused location manager with GPS ellipsoidal altitude and no filter, and it
 * serves the map. getLastLocation and updatePuckBearing also consult
 * recordingManager.currentLocationManager.
 */
@HiltViewModel
class MapRecordingViewModel @Inject constructor(
    private val recordingManager: RecordingManager,
    private val liveTrackingManager: LiveTrackingManager,
    private val contentResolver: ContentResolver,
    private val powerManager: PowerManager,
    private val listRefresher: CategoryFilterSet,
    configRepository: ConfigRepository,
    userRepository: UserRepository,
    userCapabilitiesRepository: UserCapabilitiesRepository,
    tileProvidersRepository: TileProvidersRepository,
    tileLayerStatsRepository: TileLayerStatsRepository,
    downloadManager: TileDownloadManager,
    locationManagerFactory: LocationManager.LocationManagerFactory,
    rxSharedPreferences: RxSharedPreferences,
    sharedPreferencesHelper: PreferencesHelper,
    savedStateHandle: SavedStateHandle,
    poiApiInterfaceImpl: PassPoiRepository,
) : BaseLocationMapViewModel(
    locationManagerFactory.create(
        LocationProvider.FUSED,
        AltitudeProvider.GPS_ELLIPSOIDAL,
        LocationManager.LocationFilter.NONE,
        AppConfig.createLocationRequest(),
        false,
    ),
    configRepository,
    userRepository,
    userCapabilitiesRepository,
    tileProvidersRepository,
    tileLayerStatsRepository,
    sharedPreferencesHelper,
    savedStateHandle,
    poiApiInterfaceImpl,
) {

    /**
     * Held in a field so that onCleared can remove the same instance that init registers with
     * observeForever.
     */
    private val userObserver = Observer<User>(this::consumeUser)

    private val userLiveData: LiveData<User> = userRepository.dataObservable.toLiveData()
    /**
     * On each change of the followed-route preference, the map first pushes that route's polyline
     * into the recording manager as its sources and then passes the raw string on.
     * distinctUntilChanged keeps an unchanged value from reaching observers twice.
     */
    val followingRouteLiveData = rxSharedPreferences.getString("SharedPreferencesHelper:followingRoute")
        .toObservable()
        .map {
            recordingManager.setSources(sharedPreferencesHelper.followingRoute?.polyline)
            it
        }
        .toLiveData()
        .distinctUntilChanged()
    /**
     * Under backpressure only the newest trace event is kept, and it is delivered on the main
     * thread. The mediator form lets other sources be added to it later.
     */
    val traceLiveData: LiveData<RecordingTrace> = recordingManager.traceEventFlowable
        .onBackpressureLatest()
        .observeOn(AndroidSchedulers.mainThread())
        .toLiveData()
        .toMediatorLiveData()

    /**
     * Each START state subscribes to the current location manager's settings error stream and
     * routes each error through ErrorHandler into errorSinkLiveData. The subscription is added to
     * disposables, and the state itself is passed through unchanged.
     */
    val recordingStateLiveData = recordingManager.stateFlowable
        .map { state ->
            if (state === RecordingManager.State.START) {
                locationManager?.settingsErrorStream
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe(ErrorHandler(this))
                    ?.let(disposables::add)
            }
            state
        }
        .toLiveData()

    /**
     * Download entries with a non-null routeId are dropped. Only the first element of the pair is
     * used.
     */
    val offlineDownloadsLiveData =
        downloadManager.observeDownloads()
            .map(OfflineDownloadFilter)
    val sosLiveData = sharedPreferencesHelper.displaySos
        .toObservable()
        .toLiveData()
    val poiLiveData =
        sharedPreferencesHelper.displayPoi.toObservable().toLiveData()
    val zoomLiveData =
        sharedPreferencesHelper.displayZoom.toObservable().toLiveData()
    val photoLiveData =
        sharedPreferencesHelper.displayPhoto.toObservable().toLiveData()
    /**
     * The trigger never fires on its own; only refresh() runs it, with zero delay, on the
     * computation scheduler. The deferred Single fails when there is no current trace. Otherwise
     * it builds a historic trace with an empty first argument and the stored activity. It also
     * passes the followed route's id as a one-element set, unless that route's lastHttpCode is 403
     * or 404, in which case null is passed.
     */
    private val refreshTrigger = TriggerLiveData(
        Single.defer<Any> { createHistoricTraceSingle(this, sharedPreferencesHelper) }.singleWithState().cast(Any::class.java),
        TriggerLiveData.AutoTriggerPolicy.NEVER,
        0L,
        TimeUnit.MILLISECONDS,
        Schedulers.computation()
    )
    /**
     * Turned into a single live event, so each load state reaches the observer once.
     */
    val stateLiveData: LiveData<LoadState> = refreshTrigger.toMediatorLiveData<LoadState>().toSingleLiveEvent()

    // Pairs every emitted trace with its path
    val traceUpdates: Flowable<Pair<RecordingTrace, List<Point>>> = recordingManager.traceChangeFlowable
        .flatMapSingle(TraceFlatMapper)
        .onBackpressureBuffer()
    /**
     * Emits pairs of (previous, current) route status. The stream is seeded with an empty Optional
     * and buffered in windows of two that slide by one. The first event E1 gives [empty, E1],
     * which becomes (null, E1); the next event E2 gives [E1, E2], which becomes (E1, E2).
     */
    val statusLiveData = recordingManager.eventSubject
        .map(OptionalWrapper)
        .startWithItem(Optional.empty())
        .buffer(2, 1)
        .map(PairCombiner)
        .toLiveData()
    val recordingTraces = recordingManager.traces
    val routeLiveData = recordingManager.sourceListSubject
        .toLiveData()
    /**
     * The stored offset string is parsed as an Int and then mapped through
     * MapMyLocationOffset.getOrDefault.
     */
    val offsetLiveData = sharedPreferencesHelper.displayMapMyLocationOffset.toObservable()
        .map(OffsetParser)
        .toLiveData()
    val lineWidthLiveData = sharedPreferencesHelper.displayTraceThicknessRatio
        .toObservable()
        .toLiveData()
    val routeColorLiveData = sharedPreferencesHelper.poiTrace
        .toObservable()
        .toLiveData()
    /**
     * The colour Int comes from the middle of the triple held in the second element of the route
     * colours pair.
     */
    val lineColorLiveData = configRepository.getRouteColorsObservable()
        .map(ColorIndexExtractor)
        .toLiveData()
    /** The followed route's colour, the first of the route, trace and planner colours. */
    val colorLiveData = configRepository.getRouteColorsObservable()
        .map { it.second.first }
        .toLiveData()

    val widthLiveData = sharedPreferencesHelper.displayRouteThicknessRatio
        .toObservable()
        .toLiveData()
    val unitLiveData = userUnitLiveData
    /**
     * The observer registered here has no lifecycle owner, so it stays attached until onCleared
     * removes it.
     */
    init {
        userLiveData.observeForever(userObserver)
    }

    fun recordingConfig() = recordingManager.elapsedTimeFlowable
    /**
     * The screen is kept on only when the preference is true and the recording state is anything
     * other than STOP. For example, true with START gives true, while false with any state, or
     * true with STOP, gives false.
     */
    val keepScreenOnLiveData = Observable.combineLatest(
        sharedPreferencesHelper.displayKeepScreenOn.toObservable(),
        recordingManager.stateFlowable,
        RecordingActiveCombiner
    )
        .distinctUntilChanged()
        .toLiveData()
    val locationSources = recordingManager.locationSources

    /**
     * Reads a comma-separated list of names, and any name that valueOfOrNull rejects is dropped.
     * If fewer than three fields survive, it falls back to duration, distance and elevation, so a
     * stored "DURATION,DISTANCE" still yields the default three.
     */
    val recordingDataFields
        get() = sharedPreferencesHelper.recordingPreferredData.get()
            .split(",")
            .mapNotNull(RecordingData.Companion::valueOfOrNull)
            .takeIf { it.size >= 3 }
            ?: listOf(RecordingData.DURATION, RecordingData.DISTANCE, RecordingData.ELEVATION)

    fun refresh() {
        refreshTrigger.trigger()
    }

    val locationManager: LocationManager?
        get() = recordingManager.currentLocationManager

    /**
     * Returns true only when the power manager reports that whitelisting is needed and the user
     * has not chosen, via hideBatteryOptimization, never to see it again.
     */
    fun isBatteryOptimizationShown(): Boolean = powerManager.needsBatteryWhitelist &&
                !sharedPreferencesHelper.batteryOptimizationDoNotShowAgain.get()

    fun shouldShowMapOnboarding(): Boolean = !sharedPreferencesHelper.mapOnBoardingSeen.get()

    /**
     * Reads the same poiTrace preference that backs routeColorLiveData.
     */
    val isRecordingReady: Boolean
        get() = sharedPreferencesHelper.poiTrace.get()

    val recordingCheckpoints: List<RecordingTrace>
        get() = recordingManager.traces

    fun isTrackingEnabled(): Boolean = recordingManager.isActive

    fun isPaused(): Boolean = recordingManager.isPaused

    fun pauseRecording() {
        recordingManager.pause()
    }

    /**
     * Returns null when no pending URI exists or the delete succeeds. When the delete is refused,
     * it returns an IntentSender that the caller can launch to ask the user for consent.
     */
    fun photoDeleteRequest(): IntentSender? {
        val pendingUri = createPhotoUri() ?: return null

        // Might as well retrieve the value before we wipe it
        setPendingUri(null)

        try {
            contentResolver.delete(pendingUri, null, null)
        } catch (securityException: SecurityException) {
            // On R and later, MediaStore builds a delete request for the URI. On Q, the request
            // comes from the recoverable exception's own user action, or null if the exception is
            // of another kind. Below Q, the exception is absorbed and null is returned.
            return when {
                // Android 11/R
                VERSION.SDK_INT >= VERSION_CODES.R ->
                    MediaStore.createDeleteRequest(contentResolver, listOf(pendingUri))
                        .intentSender

                // Android 10/Q
                VERSION.SDK_INT >= VERSION_CODES.Q ->
                    (securityException as? RecoverableSecurityException)
                        ?.userAction
                        ?.actionIntent
                        ?.intentSender

                else -> null
            }
        }
        return null
    }

    /**
     * Prefers the recording's location manager and falls back to the map's manager when it is
     * absent or has no fix.
     */
    override fun getLastLocation(): Location? {
        return locationManager?.getLastKnownLocation() ?: mapLocationManager.getLastKnownLocation()
    }

    // Called from Single.defer, so the trace is read when the trigger subscribes
    private fun createHistoricTraceSingle(
        viewModel: MapRecordingViewModel,
        prefs: PreferencesHelper
    ) = viewModel.recordingManager.currentTrace
        ?.toHistoricTrace(
            "",
            prefs.recordingRouteActivity.get(),
            viewModel.followingRoute
                ?.takeUnless { it.lastHttpCode == 403 || it.lastHttpCode == 404 }
                ?.id
                ?.toLong()
                ?.let { setOf(it) }
        )
        ?: Single.error(Throwable())

    fun resumeRecording() {
        recordingManager.resume()
    }

    /**
     * Stores the URI in the recording manager; passing null clears it.
     */
    fun setPendingUri(uri: Uri?) {
        recordingManager.setImageUri(uri)
    }

    /**
     * Stores the enum names joined by commas, which is the format that recordingDataFields splits
     * and parses back.
     */
    fun setRecordingDataFields(value: List<RecordingData>) {
        sharedPreferencesHelper.recordingPreferredData.set(
            value.joinToString(separator = ",") { it.name }
        )
    }

    /** Starts recording from the app's default location and altitude providers and filter. */
    fun startRecording() {
        // Passes a single settings entry built from the app defaults, with null as its fourth
        // argument.
        recordingManager.startRecording(
            listOf(
                RecordingManager.RecordingSettings(
                    AppConfig.defaultLocationProvider,
                    AppConfig.defaultAltitudeProvider,
                    AppConfig.locationFilter,
                    null,
                )
            )
        )
    }

    fun stopRecording() {
        recordingManager.stopRecording()
    }

    /**
     * The bearing source goes both to the base map handling and to the recording's location
     * manager, if one exists.
     */
    override fun updatePuckBearing(source: PuckBearingSource) {
        super.updatePuckBearing(source)
        recordingManager.currentLocationManager?.setBearingSource(source)
    }

    /**
     * A photo is attached only while recording is active and a URI can be obtained. The pending
     * URI is cleared in every case.
     */
    fun addPhoto(location: Point) {
        if (recordingManager.isActive) {
            createPhotoUri()?.let {
                recordingManager.addPhoto(it, location)
            }
        }
        setPendingUri(null)
    }

    /**
     * A POI added while recording is inactive is silently ignored.
     */
    fun addPoi(poi: PoiViewModel.PoiConfig) {
        if (recordingManager.isActive)
            recordingManager.addPoi(poi)
    }

    /**
     * Without this removal, the forever observer would keep the user stream holding this view
     * model after it is cleared.
     */
    override fun onCleared() {
        super.onCleared()
        userLiveData.removeObserver(userObserver)
    }

    fun hideBatteryOptimization() {
        sharedPreferencesHelper.batteryOptimizationDoNotShowAgain.set(true)
    }

    fun createPhotoUri() = recordingManager.obtainImageUri()
    fun isNavigationEnabled() = userCapabilitiesRepository.hasFeature(Feature.RouteNavigation)

    val followingRoute: Route?
        get() = sharedPreferencesHelper.followingRoute

    private fun consumeUser(it: User) {

    }

    /**
     * Takes the first path list of each trace through firstOrError, so a path stream that
     * completes empty makes that Single fail.
     */
    object TraceFlatMapper : Function<RecordingTrace, SingleSource<Pair<RecordingTrace, List<Point>>>> {
        override fun apply(t: RecordingTrace): SingleSource<Pair<RecordingTrace, List<Point>>> =
            t.pathObservable.firstOrError().map(TracePairMapper(t))

        class TracePairMapper(private val trace: RecordingTrace) :
            Function<List<Point>, Pair<RecordingTrace, List<Point>>> {
            override fun apply(t: List<Point>): Pair<RecordingTrace, List<Point>> =
                trace to t
        }
    }

    /**
     * The star projection lets this accept a pair with any second type, which it ignores.
     */
    object OfflineDownloadFilter : (Pair<List<Download>, *>) -> List<Download> {
        override fun invoke(pair: Pair<List<Download>, *>) = pair.first
            .filter { it.routeId == null }
    }

    /**
     * Built for the two-element windows from buffer(2, 1). Index 0 may be the empty seed and
     * becomes null, while index 1 is unwrapped with get().
     */
    object PairCombiner : Function<List<Optional<RouteStatus>>, Pair<RouteStatus?, RouteStatus>> {
        override fun apply(t: List<Optional<RouteStatus>>): Pair<RouteStatus?, RouteStatus> = t[0].getOrNull() to t[1].get()
    }

    /**
     * The error is posted only when errorSinkLiveData is really a MutableLiveData; otherwise it is
     * dropped. postValue makes the call valid from any thread.
     */
    class ErrorHandler(
        private val viewModel: MapRecordingViewModel
    ) : Consumer<ApiException> {
        override fun accept(t: ApiException) {
            (viewModel.errorSinkLiveData as? MutableLiveData<ApiException>)?.postValue(t)
        }
    }

    object RecordingActiveCombiner : BiFunction<Boolean, RecordingManager.State, Boolean> {
        override fun apply(keepScreenOn: Boolean, recordingState: RecordingManager.State) =
            keepScreenOn && recordingState !== RecordingManager.State.STOP
    }

    /**
     * Wraps each status in an Optional so that it shares a type with the empty seed used by
     * statusLiveData.
     */
    object OptionalWrapper : Function<RouteStatus, Optional<RouteStatus>> {
        override fun apply(t: RouteStatus): Optional<RouteStatus> = Optional.of(t)
    }

    object ColorIndexExtractor :
        Function<Pair<Any?, Triple<Any?, Int, Any?>>, Int> {
        override fun apply(t: Pair<Any?, Triple<Any?, Int, Any?>>) = t.second.second
    }

    object OffsetParser : Function<String, MapMyLocationOffset> {
        override fun apply(t: String) = t.toInt().let(MapMyLocationOffset.Companion::getOrDefault)
    }
}
