/*
 * ViewModel behind the map layers dialog. It passes tile provider and overlay calls to
 * TileProvidersRepository, exposes a paged route list, and loads routes from a submitted Uri.
 * submitUri feeds uriTrigger, which turns the Uri into routes, saves the first one as the followed
 * route and invalidates the current paging source; the result reaches observers through
 * layerSelection. activeRequest is the shared link: each source the Pager builds registers itself
 * there, and reset, the Uri handler and getResultMeta all act on the most recent one.
 */
package app.ui.map

import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.liveData
import androidx.paging.map
import api.DownloadService
import api.RoutePagingSource
import base.BaseViewModel
import livedata.toSingleLiveEvent as toSingleEvent
import app.loadstate.asStateFlowable
import app.notifications.PreferencesHelper
import io.reactivex.rxjava3.kotlin.addTo
import app.ui.list.OneShotOffsetProvider
import app.ui.list.TileProviderController
import app.util.toRoutes
import app.util.toLiveData
import com.welrebex.android.data.repository.RouteThumbnailRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData

class MapLayersViewModel(
    private val tileProvidersRepository: TileProvidersRepository,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val contentResolver: ContentResolver,
    private val downloadApiInterface: DownloadService,
    private val savedStateHandle: SavedStateHandle,
    val routeThumbnailRepository: RouteThumbnailRepository,
) : BaseViewModel(), TileProviderController {
    /**
     * The trigger is added to compositeDisposable(), so its work ends when that composite is
     * cleared.
     */
    private val uriTrigger = TriggerDataLiveData(
        flowableBuilder = { uri -> uri as Uri
            return@TriggerDataLiveData (
                uri.toRoutes(downloadApiInterface, contentResolver).map {
                    // Only the first route of the result is kept and stored in preferences before
                    // the paging source is invalidated.
                    it.first().apply {
                        sharedPreferencesHelper.followingRoute = this
                        // If no page source has been built yet, activeRequest is null and nothing
                        // is invalidated; otherwise Paging asks the Pager factory for a new
                        // RoutePagingSource.
                        activeRequest?.invalidate()
                    }
                }
            ).asStateFlowable()
        },
    ).also { it.addTo(compositeDisposable()) }

    val layerSelection = uriTrigger.toSingleEvent()

    override val actualLayer =
        tileProvidersRepository.actualTileProviderLayerObservable.toLiveData()

    override val actualOverlays =
        tileProvidersRepository.actualTileProviderLayerOverlaysObservable.toLiveData()

    /**
     * The Pager factory overwrites this each time it builds a source, so only the latest source is
     * held.
     */
    private var activeRequest: OneShotOffsetProvider? = null

    fun submitUri(uri: Uri) = uriTrigger.triggerWith(uri)

    /**
     * initialLoadSize is set to the page size, so the first load fetches 20 items instead of
     * Paging's default of three pages (60).
     */
    private val pagingData = Pager(
        PagingConfig(pageSize = 20, initialLoadSize = 20),
    ) {
        // apply stores the new source before it is returned, so later invalidations target the
        // source that is feeding the list.
        RoutePagingSource(sharedPreferencesHelper).apply { activeRequest = this }
    }.liveData.map { pagingData ->
        pagingData.map { RouteAdapter.Item.RouteItem(it) }
    }.cachedIn(viewModelScope)

    fun getPagingData() = pagingData

    override fun removeTileProviderLayerOverlay(id: Long) =
        tileProvidersRepository.removeTileProviderLayerOverlay(id)

    override fun hasTileProviderId(tileProviderId: String) =
        tileProvidersRepository.hasTileProviderId(tileProviderId)

    override fun setCurrentTileProviderLayerId(id: Long) =
        tileProvidersRepository.setCurrentTileProviderLayerId(id)

    override fun hasTileLayerId(id: Long) = tileProvidersRepository.hasTileLayerId(id)

    override fun addTileProviderLayerOverlay(id: Long) =
        tileProvidersRepository.addTileProviderLayerOverlay(id)

    val mapStylePreference = sharedPreferencesHelper.poiPassMul
    val mapOverlayPreference = sharedPreferencesHelper.poiPassRoad

    /**
     * The preference is cleared before invalidating, so the source built after invalidation is
     * created once the followed route is already null.
     */
    fun reset() {
        sharedPreferencesHelper.followingRoute = null
        activeRequest?.invalidate()
    }

    fun getTileProviders() = tileProvidersRepository.availableTileProviders

    /**
     * This reads the dialog's arguments from the SavedStateHandle; it throws
     * IllegalArgumentException if coordinateBounds was not passed.
     */
    fun getMapLayersArgs() = MapLayersDialogArgs.fromSavedStateHandle(savedStateHandle)

    /**
     * Returns null until the Pager has built its first source.
     */
    fun getResultMeta() = activeRequest?.getLatestMeta()

    companion object
}
