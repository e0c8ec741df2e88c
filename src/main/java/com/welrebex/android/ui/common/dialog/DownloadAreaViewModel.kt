/*
 * Backs a dialog that creates, renames and deletes offline map-tile area downloads. The dialog
 * arguments are re-read from the SavedStateHandle through getDownloadState, and they decide
 * whether an existing download is being edited or a new area is being chosen. Map bounds come in
 * through updateBounds and are kept only when narrow enough. refreshAreas then combines those
 * bounds with the current layer and its overlays to start creation. Each user action runs through
 * a TriggerDataLiveData whose result is exposed as LiveData, and the delete, area and name
 * triggers are added to disposables.
 */
package com.welrebex.android.ui.common.dialog

import android.location.Location
import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.map
import androidx.lifecycle.toLiveData
import com.mapbox.maps.CoordinateBounds
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.local.location.LocationProvider
import com.welrebex.android.data.manager.LocationManager
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.TileProvider
import com.welrebex.android.data.model.TileProviderLayer
import com.welrebex.android.data.model.findTileProvider
import com.welrebex.android.data.model.findTileProviderLayer
import com.welrebex.android.data.model.findTileProviderLayerOverlay
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.base.fragment.BaseLocationMapViewModel
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import app.monetization.TileDownloadManager
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.toObservable
import java.time.Instant
import kotlin.math.abs
import livedata.toMediatorLiveData
import app.util.AppConfig.createLocationRequest
import api.PassPoiRepository
import app.notifications.PreferencesHelper
import app.loadstate.startedFlowable as asStateFlowable
import app.loadstate.toStateFlowable as asStateFlowable
import app.loadstate.singleWithState
import app.loadstate.LoadState
import app.resources.R

/**
 * Builds its own fused-provider location manager with ellipsoidal GPS altitude, no filtering and
 * no last-known fix, and passes every other dependency unchanged to BaseLocationMapViewModel.
 */
@dagger.hilt.android.lifecycle.HiltViewModel
class DownloadAreaViewModel @javax.inject.Inject constructor(
    private val downloadManager: TileDownloadManager,
    configRepository: ConfigRepository,
    userRepository: UserRepository,
    userCapabilitiesRepository: UserCapabilitiesRepository,
    tileProvidersRepository: TileProvidersRepository,
    tileLayerStatsRepository: TileLayerStatsRepository,
    locationManagerFactory: LocationManager.LocationManagerFactory,
    sharedPreferencesHelper: PreferencesHelper,
    savedStateHandle: SavedStateHandle,
    poiApiInterfaceImpl: PassPoiRepository
) : BaseLocationMapViewModel(
    mapLocationManager = locationManagerFactory.create(
        locationProvider = LocationProvider.FUSED,
        altitudeProvider = AltitudeProvider.GPS_ELLIPSOIDAL,
        filter = LocationManager.LocationFilter.NONE,
        locationRequest = createLocationRequest(),
        useLastLocation = false
    ),
    configRepository = configRepository,
    userRepository = userRepository,
    userCapabilitiesRepository = userCapabilitiesRepository,
    tileProvidersRepository = tileProvidersRepository,
    tileLayerStatsRepository = tileLayerStatsRepository,
    sharedPreferencesHelper = sharedPreferencesHelper,
    savedStateHandle = savedStateHandle,
    poiApiInterfaceImpl = poiApiInterfaceImpl
) {

    /**
     * Entries of the settings menu, each carrying its title string resource; getDownloadSettings
     * returns them in declaration order.
     */
    enum class DownloadSetting(@StringRes val titleRes: Int) {
        AREA_NAME(R.string.download_area_dialog_name),
        DELETE(R.string.download_area_dialog_delete)
    }

    /**
     * For an existing download whose tileLayerId resolves to both a provider and a layer, emits
     * that pair with its overlays; in any other case it falls back to the base implementation.
     */
    override val tileProviderLayerLiveData: LiveData<Triple<TileProvider, TileProviderLayer, Set<TileProviderLayer>>> =
        getSelectedTileProvider()?.let { tileProvider ->
            getSelectedTileProviderLayer()?.let { tileProviderLayer ->
                if (!hasTileLayer(tileProviderLayer.id) && getDownloadState().download != null) {
                    // A layer the repository no longer knows yields a LiveData that never emits a
                    // value.
                    MutableLiveData<Triple<TileProvider, TileProviderLayer, Set<TileProviderLayer>>>()
                } else {
                    // Overlay ids that are not numeric or not found are dropped, and a null
                    // overlay list gives an empty set.
                    val tileProviderLayerOverlays = getDownloadState().overlayDownloads
                        ?.mapNotNull { download ->
                            download.tileLayerId?.toLongOrNull()?.let { tileProviderLayerId ->
                                tileProvidersRepository.allProviders.findTileProviderLayerOverlay(tileProviderLayerId)
                            }
                        }?.toSet()
                        .orEmpty()
                    // The Single becomes a one-shot LiveData, so observers receive exactly one
                    // triple.
                    Single.just<Triple<TileProvider, TileProviderLayer, Set<TileProviderLayer>>>(
                        Triple(tileProvider, tileProviderLayer, tileProviderLayerOverlays)
                    )
                        .toFlowable()
                        .toLiveData()
                }
            }
        } ?: super.tileProviderLayerLiveData

    override fun getLastLocation(): Location? {
        val location = super.getLastLocation()
        // Whenever the dialog edits an existing download, null is returned whatever the base class
        // found.
        return if (getDownloadState().download != null) null else location
    }

    /**
     * Null when there is no download, the id is not numeric, or no provider matches it.
     */
    private fun getSelectedTileProvider() = getDownloadState().download
        ?.tileLayerId
        ?.toLongOrNull()
        ?.let { tileProviderId -> tileProvidersRepository.allProviders.findTileProvider(tileProviderId) }

    /**
     * Parses the same tileLayerId as getSelectedTileProvider, but looks it up as a layer id.
     */
    private fun getSelectedTileProviderLayer() = getDownloadState().download
        ?.tileLayerId
        ?.toLongOrNull()
        ?.let { tileProviderLayerId -> tileProvidersRepository.allProviders.findTileProviderLayer(tileProviderLayerId) }

    fun hasTileLayer(tileProviderLayerId: Long): Boolean = tileProvidersRepository.hasTileLayerId(tileProviderLayerId)

    /**
     * Receives a Set<Long>; each id is resolved to its download and handed to the download
     * manager. flatMapCompletable runs them concurrently, and the completion is reported as a
     * LoadState.
     */
    private val deleteTrigger = TriggerDataLiveData { ids ->
        (ids as Set<Long>).toObservable()
            .flatMapCompletable { id ->
                downloadManager.observeDownload(id)
                    .flatMapCompletable { download -> downloadManager.startDownload(download) }
            }
            .asStateFlowable()
    }.apply { addTo(disposables) }
    private val deleteIdsLiveData = deleteTrigger.toMediatorLiveData<LoadState>()

    /**
     * Receives a Pair of bounds and layers and creates one download per layer. toList waits until
     * every createDownload has succeeded, so a single list is emitted, though not necessarily in
     * input order.
     */
    private val areaTrigger = TriggerDataLiveData { data ->
        val (bounds, providers) = data as Pair<CoordinateBounds, Set<TileProviderLayer>>
        // Taken once, so every download in the same batch shares one creation time.
        val timestamp = Instant.now()
        providers.toList()
            .toObservable()
            .flatMapSingle { provider -> downloadManager.createDownload(provider, bounds, timestamp) }
            .toList().toObservable()
            .asStateFlowable()
    }.apply { addTo(disposables) }
    private val areaLiveData = areaTrigger.toMediatorLiveData<LoadState>()

    /**
     * Fires automatically on activation with the stored name, so observers get a state right away.
     * A name that differs from the stored one is written to the main download and every overlay
     * download before it is emitted. For example, "Alps" with "Alps" stored emits without writing,
     * while "Alps 2" updates all of them.
     */
    private val nameTrigger = TriggerDataLiveData(
        autoTriggerOnActivatedPolicy = TriggerDataLiveData.AutoTriggerPolicy.ALWAYS,
        initialValue = getDownloadState().download?.name.orEmpty()
    ) { name ->
        getDownloadState().download
            ?.takeIf { download -> download.name != name as String }
            ?.let { currentDownload ->
                listOf(currentDownload.id).plus(getDownloadState().overlayDownloads.orEmpty().map { it.id }.toList())
                    .toObservable()
                    .flatMapCompletable { id ->
                        downloadManager.observeDownload(id)
                            .flatMapCompletable { download -> downloadManager.updateDownload(download.copy(name = name as String)) }
                    }
                    .toSingleDefault(name)
                    .singleWithState().map { it }
            } ?: Single.just(name).singleWithState().map { it }
    }.apply { addTo(disposables) }
    private val nameLiveData = nameTrigger.toMediatorLiveData<LoadState>()

    /**
     * Echoes the given boolean back as the visibility value.
     */
    private val visibilityTrigger = TriggerDataLiveData { visible ->
        Single.just(visible).toFlowable()
    }
    private val visibilityLiveData = visibilityTrigger.toMediatorLiveData<Boolean>()

    /**
     * Last bounds accepted by updateBounds, or null when the last area was too wide.
     */
    private val boundsLiveData = MutableLiveData<CoordinateBounds?>()
    val validBoundsLiveData: LiveData<CoordinateBounds?> = boundsLiveData

    val deleteIds get() = deleteIdsLiveData
    val areas get() = areaLiveData

    // Area downloads only (route downloads carry a routeId), with two of their fields reset
    val downloadState = downloadManager.observeDownloads()
        .map { pair ->
            pair.first
                .filter { download -> download.routeId == null }
                .map { it.copy(failedTileCount = 0, progress = 0) }
        }
        .distinctUntilChanged()
    val name: LiveData<LoadState> get() = nameLiveData
    val visibility get() = visibilityLiveData

    /**
     * Parses the arguments anew on each call rather than caching them.
     */
    fun getDownloadState() = DownloadAreaDialogArgs.fromSavedStateHandle(savedStateHandle)

    fun getDownloadSettings() = listOf(DownloadSetting.AREA_NAME, DownloadSetting.DELETE)

    /**
     * Downloading stays disabled until the onboarding-seen preference is true.
     */
    fun isDownloadDisabled() = !sharedPreferencesHelper.downloadOnBoardingSeen.get()

    /**
     * Falls back to 16 when the config or its tilesDownload section is missing.
     */
    val defaultZoomLevel: Int = configRepository.data?.tilesDownload?.defaultZoomLevel ?: 16

    /**
     * Ignored for a new area, since there is no download to rename yet.
     */
    fun setAreaName(name: String) {
        if (getDownloadState().download != null) {
            nameTrigger.triggerWith(name)
        }
    }

    /**
     * Calling this without an argument hides the view (false).
     */
    fun setVisible(visible: Boolean = false) {
        visibilityTrigger.triggerWith(visible)
    }

    /**
     * Deletes the main download together with all its overlay downloads, and does nothing when no
     * download id exists.
     */
    fun triggerDeleteSelected() {
        getDownloadState().download?.id?.let { downloadId ->
            deleteTrigger.triggerWith(
                setOf(downloadId).plus(getDownloadState().overlayDownloads.orEmpty().map { it.id })
            )
        }
    }

    /**
     * Does nothing unless both accepted bounds and a current layer from the base class exist; the
     * overlays join that layer in one set.
     */
    fun refreshAreas() {
        boundsLiveData.value?.let { bounds ->
            actualTileProviderLayer?.let { actualTileProviderLayer ->
                val tileProviderLayers = mutableSetOf(actualTileProviderLayer)
                    .apply { addAll(actualTileProviderLayerOverlays) }

                areaTrigger.triggerWith(Pair(bounds, tileProviderLayers))
            }
        }
    }

    /**
     * Width is the absolute longitude difference between the southwest and southeast corners. For
     * example, -10 and -8 give 2; with a limit of 1.5 the bounds become null, so refreshAreas does
     * nothing. Without the feature value any width is accepted.
     */
    fun updateBounds(coordinateBounds: CoordinateBounds) {
        val southWestLongitude = coordinateBounds.southwest.longitude()
        val southEastLongitude = coordinateBounds.southeast().longitude()
        val difference = abs(southWestLongitude - southEastLongitude)
        val boundingBoxLimitDegrees: Double =
            userCapabilitiesRepository.data?.getFeatureValue(Feature.TilesDownloadBoundingBoxWidthInDegreesLimit)
                ?: Double.MAX_VALUE

        boundsLiveData.value = if (difference <= boundingBoxLimitDegrees) coordinateBounds else null
    }
}
