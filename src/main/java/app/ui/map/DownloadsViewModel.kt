/*
 * Exposes the tile downloads for a screen that works either on one route or on free areas; the
 * mode is route when the route id in saved state is nonzero. downloadsData follows the download
 * manager's stream. In route mode it pairs that route's downloads with their route, and in area
 * mode it groups route-less downloads by date with a null route. submitDownloads pushes entries
 * into triggerData, which starts each download, and mediatorData relays its results. The tile
 * layer and overlays in use at creation are kept in saved state, and onCleared restores them to
 * the repository.
 */
package app.ui.map

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.switchMap
import androidx.lifecycle.toLiveData
import api.RouteRepository
import app.monetization.TileDownloadManager
import app.util.toLiveData as asLiveData
import app.util.parseRoute
import androidx.lifecycle.MediatorLiveData as AppMediatorLiveData
import app.loadstate.toStateFlowable
import base.BaseViewModel
import com.google.gson.Gson
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.findTileProvider
import com.welrebex.android.data.model.findTileProviderLayer
import com.welrebex.android.data.model.findTileProviderLayerOrLayerOverlay
import com.welrebex.android.data.repository.RouteThumbnailRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.toObservable
import javax.inject.Inject
import kotlin.math.roundToInt

@HiltViewModel
class DownloadsViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val tileProvidersRepository: TileProvidersRepository,
    private val downloadManager: TileDownloadManager,
    private val routeApiInterfaceImpl: RouteRepository,
    private val savedStateHandle: SavedStateHandle,
    private val gson: Gson,
    private val routeThumbnailRepository: RouteThumbnailRepository,
    userCapabilitiesRepository: UserCapabilitiesRepository,
): BaseViewModel() {

    private val triggerData = TriggerDataLiveData(
        flowableBuilder = { data ->
            val (entries, clean) = data as Pair<List<Download>, Boolean>
            entries.toObservable()
                .flatMapCompletable {
                    // flatMapCompletable subscribes to every startDownload together. Once all of
                    // them complete, the clean flag is emitted as the single result. If any one
                    // fails, the chain ends with that error.
                    downloadManager.startDownload(it)
                }
                .toSingleDefault(clean).toObservable()
                .toStateFlowable()
        },
    ).apply { addTo(disposables) }
    private val mediatorData = AppMediatorLiveData<Any?>().apply {
        // Forwards every value of triggerData unchanged, so observers see one LiveData however the
        // trigger is built.
        addSource(triggerData) { value = it }
    }
    private val capabilities = userCapabilitiesRepository.dataObservable.asLiveData()

    /**
     * The first item holds groups of downloads and the second holds the route, or null in area
     * mode. distinctUntilChanged drops an emission equal to the previous one.
     */
    private val downloadsData: LiveData<Pair<List<List<Download>>, Route?>> =
        downloadManager.observeDownloads().switchMap { (downloads) ->
            if (isRouteMode()) {
                // In route mode each download becomes its own one-item group. So the group count
                // in isLimitReached counts downloads.
                val routeDownloads = downloads
                    .filter { download ->
                        download.routeId == parseSelection()
                    }
                // Use the route stored with the download, otherwise load it from the API
                val routeSingle: Single<Pair<List<List<Download>>, Route?>> =
                    routeDownloads.firstOrNull()?.routeData?.parseRoute(gson)?.let { route ->
                        Single.just<Pair<List<List<Download>>, Route?>>(routeDownloads.map { listOf(it) } to route)
                    } ?: routeApiInterfaceImpl.loadRouteWithFallback(parseSelection()).map<Pair<List<List<Download>>, Route?>> { route ->
                        routeDownloads.map { listOf(it) } to route
                    }
                // A pair with a null route is filtered out, so nothing is emitted and the LiveData
                // keeps its last value.
                routeSingle.toFlowable().filter { it.second != null }.toLiveData()
            } else {
                val areaDownloads = downloads.filter { download ->
                    download.routeId == null
                }
                // groupBy keeps the order in which dates first appear, and sortedWith is stable.
                // Within a date, downloads whose layer resolves move ahead; for example [A without
                // layer, B with layer] becomes [B, A], and all other order is kept.
                val groups = areaDownloads.groupBy { it.date }.map { (_, value) ->
                    // Downloads with a known tile layer come first
                    value.sortedWith { download, otherDownload ->
                        val layer = download.tileLayerId?.toLongOrNull()?.let {
                            // When the repository has no data or the id is not numeric, the layer
                            // is null and the download counts as unknown.
                            tileProvidersRepository.data?.findTileProviderLayer(it)
                        }
                        val otherLayer = otherDownload.tileLayerId?.toLongOrNull()?.let {
                            tileProvidersRepository.data?.findTileProviderLayer(it)
                        }
                        if (layer != null && otherLayer == null) -1 else if (layer == null && otherLayer != null) 1 else 0
                    }
                }
                // Newest groups first
                val areaPair: Pair<List<List<Download>>, Route?> =
                    groups.sortedWith(compareByDescending { it.first().date }) to null
                // groupBy never yields an empty group, so first() in the date ordering always
                // finds an element.
                Single.just(areaPair).toFlowable().toLiveData()
            }
        }.distinctUntilChanged()

    /**
     * Read once at construction, using the limit feature for the current mode. The value is taken
     * as a Double and rounded, for example 2.6 becomes 3. It is null when the capability is
     * absent.
     */
    private val maxRoutes = (userCapabilitiesRepository.getFeatureValue(
        if (isRouteMode()) Feature.TilesDownloadMaxNbRoutes else Feature.TilesDownloadMaxNbArea
    ) as Double?)?.roundToInt()

    init {
        // Saves the current layer and overlays, unless already saved, so that onCleared can restore
        // them when this screen goes away.
        if (!savedStateHandle.contains("actualProviderId")) {
            // If no layer is active, the key is stored with a null value. contains then returns
            // true, and onCleared skips restoring the layer.
            savedStateHandle["actualProviderId"] = tileProvidersRepository.actualTileProviderLayer?.id
            savedStateHandle["actualProviderOverlaysIds"] = tileProvidersRepository.actualTileProviderLayerOverlays.map { it.id }.toLongArray()
        }

    }

    private fun parseSelection(): Long {

        // A route id of 0 selects area mode in isRouteMode.
        return DownloadSummaryDialogArgs.fromSavedStateHandle(savedStateHandle).routeId
    }

    /**
     * With no limit this returns false. It returns true while downloadsData has no value yet.
     * Otherwise it compares the group count, so with max 3 and 3 groups it returns true.
     */
    fun isLimitReached(): Boolean {
        val max = maxRoutes ?: return false
        val size = downloadsData.value?.first?.size
        return size == null || size >= max
    }

    fun getCurrentRoute() =
        downloadsData.value?.second

    fun findTileProvider(id: Long) = tileProvidersRepository.data?.findTileProvider(id)

    fun findTileProviderLayer(id: Long) =
        tileProvidersRepository.data?.findTileProviderLayerOrLayerOverlay(id)

    fun isAreaMode() = !isRouteMode()

    fun isRouteMode() = parseSelection() != 0L

    fun hasTileLayer(id: Long) = tileProvidersRepository.hasTileLayerId(id)

    override fun onCleared() {
        super.onCleared()
        // Each restore runs only when its saved value is non-null.
        savedStateHandle.get<Long>("actualProviderId")?.let { tileProvidersRepository.setCurrentTileProviderLayerId(it) }
        savedStateHandle.get<LongArray>("actualProviderOverlaysIds")?.let { tileProvidersRepository.setCurrentTileProviderLayerOverlayIds(it.toSet()) }
    }

    fun submitDownloads(downloads: List<Download>, clean: Boolean) {
        // The pair matches the destructuring in triggerData's flowableBuilder.
        triggerData.triggerWith(downloads to clean)
    }

    companion object

    fun getCapabilities() = capabilities
    fun getMediatorData(): LiveData<*> = mediatorData
    fun getMaxRoutes(): Int? = maxRoutes
    fun getDownloadsData() = downloadsData
}
