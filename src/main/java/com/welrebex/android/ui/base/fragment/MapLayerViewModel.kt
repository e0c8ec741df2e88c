/*
 * Backs a map screen by exposing the active tile provider, base layer and overlays as LiveData,
 * and by keeping the fullscreen, camera position and pass-POI flags in the SavedStateHandle. The
 * map calls requestPassPoi with its zoom and bounds. Each call builds a PassPoiRequest linked to
 * the last result and feeds it to the trigger LiveData, whose builder checks config limits and
 * loads on-road and off-road points, reusing cached lists when the new bounds fit inside ones
 * already loaded. The merged list reaches passPoiLiveData together with a zoom-changed flag.
 */
package com.welrebex.android.ui.base.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import api.PassPoiRepository
import com.mapbox.maps.CoordinateBounds
import com.welrebex.android.data.model.PassPoi
import com.welrebex.android.data.model.PassType
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.model.TileProvider
import com.welrebex.android.data.model.TileProviderLayer
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.functions.BiFunction
import kotlin.math.abs
import livedata.nonNull
import app.notifications.PreferencesHelper
import io.reactivex.rxjava3.kotlin.addTo
import app.util.asRxFlowable
import app.util.expandBounds
import app.util.toLiveData
import base.BaseViewModel

abstract class MapLayerViewModel(
    private val tileLayerStatsRepository: TileLayerStatsRepository,
    protected val configRepository: ConfigRepository,
    protected val userRepository: UserRepository,
    protected val userCapabilitiesRepository: UserCapabilitiesRepository,
    protected val tileProvidersRepository: TileProvidersRepository,
    protected val sharedPreferencesHelper: PreferencesHelper,
    protected val savedStateHandle: SavedStateHandle,
    private val poiApiInterfaceImpl: PassPoiRepository
) : BaseViewModel() {

    /**
     * Returns the repository passed to the constructor, so subclasses reach it through this
     * protected getter.
     */
    protected val poiApi: PassPoiRepository
        get() {
            return poiApiInterfaceImpl
        }

    /**
     * Its result holds the last request (with the bounds actually queried) and the points loaded
     * for it, and each new request is linked to that result.
     */
    private val passPoiTrigger: PassPoiLiveData
    /**
     * Cache of the last on-road fetch, as the queried bounds and their points. It is nulled before
     * every new fetch, so a failed fetch leaves no cache.
     */
    private var onRoadPassPoi: Pair<CoordinateBounds, List<PassPoi>>? = null
    private var offRoadPassPoi: Pair<CoordinateBounds, List<PassPoi>>? = null
    val preferenceLiveData: LiveData<Boolean>
    val userUnitLiveData: LiveData<SystemUnit>
    /**
     * The values emitted by both streams are ignored, and the triple is read from the repository's
     * current fields instead. It emits only after both streams have emitted once, and at that
     * point the repository's provider and layer must be non-null.
     */
    open val tileProviderLayerLiveData:
            LiveData<Triple<TileProvider, TileProviderLayer, Set<TileProviderLayer>>> =
        Observable.combineLatest(
            tileProvidersRepository.actualTileProviderLayerObservable,
            tileProvidersRepository.actualTileProviderLayerOverlaysObservable,
            BiFunction<TileProviderLayer, Set<TileProviderLayer>, Triple<TileProvider, TileProviderLayer, Set<TileProviderLayer>>> { _, _ ->
                Triple(
                    tileProvidersRepository.actualTileProvider!!,
                    tileProvidersRepository.actualTileProviderLayer!!,
                    tileProvidersRepository.actualTileProviderLayerOverlays
                )
            }
        ).toLiveData()
    /**
     * Backed by the same "isFullscreen" saved-state key that the isFullscreen setter writes.
     */
    val fullscreenLiveData: LiveData<Boolean>
    /** A camera position (latitude, longitude, zoom) for the map to move to, kept in the saved state. */
    val cameraPositionLiveData: LiveData<Triple<Double, Double, Double>?>
    /**
     * Pairs the merged pass points with whether the zoom changed since the request they were
     * linked to.
     */
    val passPoiLiveData: LiveData<Pair<List<PassPoi>, Boolean>>

    init {
        // Added to compositeDisposable so the trigger's subscription is disposed together with the
        // base class's disposables.
        passPoiTrigger = PassPoiLiveData().also { it.addTo(compositeDisposable) }
        // the flag tells whether the zoom changed since the previous request
        passPoiLiveData = passPoiTrigger
            .map<Any, Pair<List<PassPoi>, Boolean>?> { result ->
                val (request, passInfos) = result as Pair<PassPoiRequest, List<PassPoi>>
                // The flag is true when there is no previous result, because the previous zoom is
                // then null. For example, a previous zoom of 12.0 and a new zoom of 12.0 give
                // false, while 12.0 then 13.5 gives true.
                passInfos to (request.zoom != request.previousResult?.first?.zoom)
            }
            .nonNull()
        preferenceLiveData = sharedPreferencesHelper.poiRoute.asRxFlowable().toLiveData()
        userUnitLiveData = userRepository.dataObservable.map { it.preferenceUnit }.toLiveData()
        // Both saved-state keys can be restored after process death, and isFullscreen reads the
        // same key as a Boolean.
        fullscreenLiveData = savedStateHandle.getLiveData("isFullscreen")
        cameraPositionLiveData = savedStateHandle.getLiveData("cameraPosition")
    }

    val actualTileProvider: TileProvider?
        get() = tileProvidersRepository.actualTileProvider
    val actualTileProviderLayer: TileProviderLayer?
        get() = tileProvidersRepository.actualTileProviderLayer
    val actualTileProviderLayerOverlays: Set<TileProviderLayer>
        get() = tileProvidersRepository.actualTileProviderLayerOverlays

    val defaultTileProviderLayer: TileProviderLayer?
        get() {
            return tileProvidersRepository.defaultTileProviderLayer
        }

    /**
     * 设置是否是全屏模式.
     */
    var isFullscreen: Boolean
        get() {
            // Defaults to false when no value has been saved yet.
            return savedStateHandle.get<Boolean>("isFullscreen") ?: false
        }
        set(isFullscreen) {
            // Writes only on a real change, so observers of fullscreenLiveData get no repeated
            // value.
            if (this.isFullscreen != isFullscreen) {
                savedStateHandle.set("isFullscreen", isFullscreen)
            }
        }

    val isPassPoiEnabled: Boolean
        get() {
            // Defaults to true until setPassPoiEnabled stores a value.
            return savedStateHandle.get<Boolean>("enablePassPoi") ?: true
        }

    val isPreferenceEnabled: Boolean
        get() {
            return sharedPreferencesHelper.poiRoute.get()
        }

    val lastTileProviderId: String
        get() {
            // The value is taken as stored in the configPoiFontPath preference.
            val lastTileProviderLayerId = sharedPreferencesHelper.configPoiFontPath.get()
            return lastTileProviderLayerId
        }

    fun requestPassPoi(zoom: Double, bounds: CoordinateBounds) {
        // boundsExpanded stays false, so the builder expands these bounds before querying.
        passPoiTrigger.triggerWith(PassPoiRequest(zoom, bounds, passPoiTrigger.result))
    }

    fun clearTileProviderLayers() {
        tileProvidersRepository.clearCurrentTileProviderLayer()
        tileProvidersRepository.clearCurrentTileProviderLayerOverlays()
    }

    fun setPassPoiEnabled(enable: Boolean) {
        // Does nothing when the flag is unchanged. Otherwise it replays the last request, if there
        // is one, so the map reflects the new setting right away.
        if (isPassPoiEnabled != enable) {
            savedStateHandle.set("enablePassPoi", enable)
            val last = passPoiTrigger.result
            if (last != null) {
                val request = last.first
                // The stored bounds are already expanded, so boundsExpanded is true to avoid
                // expanding them again. A null previousResult turns off cache reuse and makes the
                // zoom flag true. When enabled, both lists are fetched again; when disabled, both
                // lists come back empty.
                passPoiTrigger.triggerWith(PassPoiRequest(request.zoom, request.bounds, null, true))
            }
        }
    }

    /**
     * 获取最后一次使用的地图源设置.
     */
    val actualTileProviderSelection: Triple<Double, Double, Double>
        get() {
            // Reads the preference that saveCameraPosition writes.
            return sharedPreferencesHelper.lastUserMapLocation;
        }

    /**
     * 保存最后一次使用的地图源数据.
     */
    fun saveCameraPosition(
        value: Triple<Double, Double, Double>
    ) {
        // Stored in preferences, separately from the cameraPositionLiveData saved-state key.
        sharedPreferencesHelper.lastUserMapLocation = value
    }

    fun startTileStats() {
        // Without a base layer, stats are not started at all.
        var mainTileProviderLayer = tileProvidersRepository.actualTileProviderLayer ?: return
        var tileProviderLayers = tileProvidersRepository.actualTileProviderLayerOverlays
        if (tileProvidersRepository.actualTileProviderLayer != null) {
            val updatedTileLayers = tileProviderLayers.toMutableList()
            // The base layer goes first, followed by the overlays in their set order.
            updatedTileLayers.add(0, mainTileProviderLayer)
            tileLayerStatsRepository.startUsing(updatedTileLayers)
        }
    }

    /**
     * 结束统计.
     */
    fun stopTileStats() {
        tileLayerStatsRepository.stop()
    }

    /**
     * previousResult links to the last completed request. boundsExpanded marks bounds that were
     * already expanded and must be queried as they are.
     */
    private data class PassPoiRequest(
        val zoom: Double,
        val bounds: CoordinateBounds,
        val previousResult: Pair<PassPoiRequest, List<PassPoi>>?,
        val boundsExpanded: Boolean = false
    )

    /**
     * For each request, the builder waits for the config and then combines the on-road and
     * off-road streams into one list paired with the request. The request is copied with the
     * queried bounds, so the next request's containment check compares against the expanded area.
     * Only the latest value is kept under backpressure.
     */
    private inner class PassPoiLiveData : TriggerDataLiveData(
        throttle = 5_000,
        flowableBuilder = { data ->
            val request = data as PassPoiRequest
            val dbBounds = if (request.boundsExpanded) request.bounds else request.bounds.expandBounds() ?: request.bounds
            configRepository.asyncData
                .flatMapObservable { config ->
                    val hasSameBoundsPassData =
                        request.previousResult?.first?.bounds?.contains(request.bounds, false) == true
                    // For example, with zoomLevelMin 10, a zoom of 9.5 blocks both fetches and
                    // both lists come back empty.
                    val allowPassRequestByZoom =
                        request.zoom >= config.pass.zoomLevelMin
                    // Compares the latitude span of the queried bounds with the limit. For
                    // example, latitudes 46.2 and 45.8 give 0.4, which passes under a limit of
                    // 0.5.
                    val allowPassRequestByBounds =
                        abs(dbBounds.northwest().latitude() - dbBounds.southeast().latitude()) <=
                                config.pass.boundingBoxMaxWidthInDegrees
                    // isPassPoiEnabled is read once, when the request is built, and not again
                    // while the streams run.
                    val allowPassRequest = allowPassRequestByZoom && allowPassRequestByBounds && isPassPoiEnabled
                    // Each change of the poiPassRoad preference runs this again, and
                    // switchMapSingle cancels any fetch still in flight.
                    val onRoad = sharedPreferencesHelper.poiPassRoad.asRxFlowable()
                        .switchMapSingle { needShow ->
                            if (needShow && allowPassRequest) {
                                val previousOnRoad = onRoadPassPoi
                                // Reuse needs both checks: the previous request's bounds and the
                                // cache's bounds must each contain the new bounds.
                                if (hasSameBoundsPassData &&
                                    previousOnRoad != null &&
                                    previousOnRoad.first.contains(request.bounds, false)
                                ) {
                                    // reuse the data already loaded for these bounds
                                    Single.just(previousOnRoad.second)
                                } else {
                                    onRoadPassPoi = null
                                    // Errors turn into an empty list, so one failing type does not
                                    // stop the combined stream.
                                    poiApi.fetchPassPois(dbBounds, PassType.ON_ROAD)
                                        .map { passInfos ->
                                            onRoadPassPoi = Pair(dbBounds, passInfos)
                                            passInfos
                                        }
                                        .onErrorReturnItem(emptyList())
                                }
                            } else {
                                // An empty list here replaces the previous points for this type
                                // once combineLatest emits.
                                Single.just(emptyList<PassPoi>())
                            }
                        }
                    // This is the previous merged on-road plus off-road list, not only the on-road
                    // points.
                    val onRoadPreviousResult =
                        request.previousResult?.second.orEmpty()
                    // Works like the on-road branch, but follows the poiPassMul preference and
                    // uses its own cache.
                    val offRoad = sharedPreferencesHelper.poiPassMul.asRxFlowable()
                        .switchMapSingle { needShow ->
                            if (needShow && allowPassRequest) {
                                val previousOffRoad = offRoadPassPoi
                                if (hasSameBoundsPassData &&
                                    previousOffRoad != null &&
                                    previousOffRoad.first.contains(request.bounds, false)
                                ) {
                                    // reuse the data already loaded for these bounds
                                    Single.just(previousOffRoad.second)
                                } else {
                                    offRoadPassPoi = null
                                    poiApi.fetchPassPois(dbBounds, PassType.OFF_ROAD)
                                        .map { passInfos ->
                                            offRoadPassPoi = Pair(dbBounds, passInfos)
                                            passInfos
                                        }
                                        .onErrorReturnItem(emptyList())
                                }
                            } else {
                                Single.just(emptyList<PassPoi>())
                            }
                        }
                    val offRoadPreviousResult = request.previousResult?.second.orEmpty()
                    // Both streams start with the previous merged list, so old points stay until
                    // each type emits. The union goes through a set, so points that are equal in
                    // both lists appear only once.
                    Observable.combineLatest(
                        // start from the previous result so it stays visible while new data loads
                        onRoad.startWithItem(onRoadPreviousResult),
                        offRoad.startWithItem(offRoadPreviousResult),
                        BiFunction<List<PassPoi>, List<PassPoi>, List<PassPoi>> { onRoadList, offroadList ->
                            onRoadList.toMutableSet().apply { addAll(offroadList) }.toList()
                        }
                    )
                }
                .map { request.copy(bounds = dbBounds) to it }
                .toFlowable(BackpressureStrategy.LATEST)
                .cast(Any::class.java)
        }
    ) {
        /** The last request with the points it loaded. */
        @Suppress("UNCHECKED_CAST")
        val result: Pair<PassPoiRequest, List<PassPoi>>?
            get() = value as Pair<PassPoiRequest, List<PassPoi>>?
    }

    companion object
}
