/*
 * Holds the state for a tile download picker. It exposes the repository's current base layer and
 * overlays as LiveData, passes layer changes on to TileProvidersRepository, and stores the
 * selection in SavedStateHandle so restoreState can reapply it. When the args carry a nonzero
 * routeId, routeLiveData loads the route. triggerRouteLayer then pairs the completed route with
 * the current base layer and fires routeLayerTrigger, which downloads that route's tiles for the
 * base layer and every overlay and reports through routeTiles. routeDownloads narrows all
 * downloads to this route, or to the downloads without a route.
 */
package app.ui.map

import androidx.lifecycle.toLiveData
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.core.Single
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import api.RouteRepository
import androidx.lifecycle.MediatorLiveData
import app.loadstate.LoadState
import app.loadstate.toStateFlowable as asStateFlowable
import app.loadstate.composeWithState
import app.monetization.TileDownloadManager
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.toObservable
import base.BaseViewModel
import app.ui.list.TileProviderController
import app.util.parseRoute
import app.util.toLiveData
import com.google.gson.Gson
import com.welrebex.android.data.model.Download
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.TileProviderLayer
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData

@dagger.hilt.android.lifecycle.HiltViewModel
class TileProvidersViewModel @javax.inject.Inject constructor(
    private val tileProvidersRepository: TileProvidersRepository,
    private val routeApiInterfaceImpl: RouteRepository,
    private val downloadManager: TileDownloadManager,
    private val savedStateHandle: SavedStateHandle,
    private val gson: Gson,
    configRepository: ConfigRepository,
) : BaseViewModel(), TileProviderController {

    override val actualLayer: LiveData<TileProviderLayer> = tileProvidersRepository.actualTileProviderLayerObservable.toLiveData()
    override val actualOverlays: LiveData<Set<TileProviderLayer>> = tileProvidersRepository.actualTileProviderLayerOverlaysObservable.toLiveData()

    /**
     * Takes the first stored download for the routeId and parses its routeData when present.
     * Otherwise it loads the route through the repository. The map<Any> widens the type before
     * composeWithState.
     */
    val routeLiveData: LiveData<LoadState>? = if (hasRoute()) {
        (
            downloadManager.loadDownloadOnce(getArgs().routeId)
                .flatMap { downloads ->
                    val route = downloads.firstOrNull()
                        ?.takeIf { downloaded -> downloaded.routeData != null }
                        ?.let { downloaded -> downloaded.routeData!!.parseRoute(gson) }

                    // Prefer the route stored with the download, otherwise load it remotely
                    route?.let { Single.just(it) }
                        ?: routeApiInterfaceImpl.loadRouteWithFallback(getArgs().routeId).map(RouteIdentityMapper)
                }
                .toFlowable().map<Any> { it }
                .composeWithState()
        ).toLiveData()
    } else {
        // Null when no route is set, so callers must null-check. triggerRouteLayer simply returns
        // in that case.
        null
    }

    /**
     * The trigger is added to compositeDisposable, so its work is disposed with the ViewModel.
     */
    private val routeLayerTrigger =
        TriggerDataLiveData { pair ->
            val (route, baseLayer) = pair as Pair<Route, TileProviderLayer>
            // A set downloads each layer only once, even when the base layer is also an overlay.
            // For example, base 5 with overlays {5, 7} gives two downloads.
            val layers = mutableSetOf(baseLayer)
            actualOverlays.value.orEmpty().forEach(layers::add)

            // flatMapSingle runs the per-layer downloads without keeping their order, and toList
            // gathers every result into a single emission.
            layers.toList()
                .toObservable()
                .flatMapSingle { layer -> downloadManager.downloadRouteTiles(route, layer) }
                .toList().toObservable()
                .asStateFlowable()
        }.also { trigger -> trigger.addTo(compositeDisposable) }

    // Re-emits every result of the route layer trigger
    val routeTiles: LiveData<LoadState> = MediatorLiveData<LoadState>().apply {
        addSource(routeLayerTrigger) { value = it as LoadState }
    }

    /**
     * Keeps only the first element of each emitted pair.
     */
    val routeDownloads: LiveData<List<Download>?> = downloadManager.observeDownloads()
        .map { pair ->
            pair.first.filter { download ->
                if (hasRoute()) {
                    download.routeId == getArgs().routeId
                } else {
                    download.routeId == null
                }
            }
        }

    /**
     * Falls back to zoom 16 when the config has no tile download section.
     */
    val defaultZoomLevel: Int = configRepository.data?.tilesDownload?.defaultZoomLevel?.toInt() ?: 16
    /**
     * Converts kilometres to metres: a config value of 3 gives 3_000. Without config the width is
     * 2_000.
     */
    val boxWidthMeters: Long =
        configRepository.data?.tilesDownload
            ?.let { tiles -> tiles.boxWidthInKmAroundEachKm.toLong() * 1_000 }
            ?: 2_000

    /**
     * Records the repository's current layer id and overlay ids in saved state, unless already
     * saved, so restoreState can reapply them.
     */
    init {
        // Existing keys are left alone, so a recreated instance keeps the saved selection instead
        // of overwriting it with the repository's current state.
        if (!savedStateHandle.contains(KEY_ACTUAL_PROVIDER_ID)) {
            // Stores null when the repository has no current layer. restoreState then skips the
            // layer.
            savedStateHandle[KEY_ACTUAL_PROVIDER_ID] = tileProvidersRepository.actualTileProviderLayer?.id
        }
        if (!savedStateHandle.contains(KEY_ACTUAL_PROVIDER_OVERLAYS_IDS)) {
            // Stored as a LongArray, the same type restoreState reads back.
            tileProvidersRepository.actualTileProviderLayerOverlays
                .map { overlay -> overlay.id }
                .let { overlays -> savedStateHandle[KEY_ACTUAL_PROVIDER_OVERLAYS_IDS] = overlays.toLongArray() }
        }
    }

    override fun setCurrentTileProviderLayerId(layerId: Long) {
        tileProvidersRepository.setCurrentTileProviderLayerId(layerId)
    }

    override fun hasTileLayerId(layerId: Long): Boolean = tileProvidersRepository.hasTileLayerId(layerId)

    override fun hasTileProviderId(tileProviderId: String): Boolean = tileProvidersRepository.hasTileProviderId(tileProviderId)

    override fun addTileProviderLayerOverlay(layerId: Long) {
        tileProvidersRepository.addTileProviderLayerOverlay(layerId)
    }

    override fun removeTileProviderLayerOverlay(layerId: Long) {
        tileProvidersRepository.removeTileProviderLayerOverlay(layerId)
    }

    /**
     * Pushes the saved layer id and overlay ids back into the repository. Each step is skipped
     * when its key holds no value.
     */
    fun restoreState() {
        savedStateHandle.get<Long>(KEY_ACTUAL_PROVIDER_ID)?.let { id ->
            tileProvidersRepository.setCurrentTileProviderLayerId(id)
        }
        savedStateHandle.get<LongArray>(KEY_ACTUAL_PROVIDER_OVERLAYS_IDS)?.let { ids ->
            tileProvidersRepository.setCurrentTileProviderLayerOverlayIds(ids.toSet())
        }
    }

    /**
     * A routeId of 0 means no route was passed.
     */
    fun hasRoute(): Boolean = getArgs().routeId != 0L

    fun triggerRouteLayer() {
        // Returns without triggering unless the route load has completed and a base layer is
        // known.
        val route = routeLiveData
            ?.value
            ?.let { (it as? LoadState.Completed)?.data as Route? }
            ?: return
        val layer = actualLayer.value ?: return
        routeLayerTrigger.triggerWith(route to layer)
    }

    fun getAllProviders() = tileProvidersRepository.allProviders

    /**
     * Parses the args from the saved state again on every call.
     */
    fun getArgs(): DownloadMapTilePickerDialogArgs = DownloadMapTilePickerDialogArgs.fromSavedStateHandle(savedStateHandle)

    // Passes the remotely loaded route through unchanged
    private object RouteIdentityMapper : Function<Route, Route> {
        override fun apply(route: Route): Route = route
    }

    companion object {
        /**
         * These keys are shared by init and restoreState and must stay identical in both.
         */
        private const val KEY_ACTUAL_PROVIDER_ID = "actualProviderId"
        private const val KEY_ACTUAL_PROVIDER_OVERLAYS_IDS = "actualProviderOverlaysIds"
    }
}
