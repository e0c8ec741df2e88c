/*
 * Backs a bottom sheet for choosing map tile layers and overlays and for managing a followed
 * route. Layers, overlays and purchases are repository streams turned into LiveData, while routes
 * are paged from a PeriodSource. A uri import or a reset changes the followed route and then
 * invalidates the newest source held in pagingData, which makes the Pager build a fresh one.
 */
package com.welrebex.android.ui.common.dialog

import api.PurchaseRepository as PurchaseApi
import api.RoutePagingSource as PeriodSource
import android.content.ContentResolver
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.toLiveData
import androidx.lifecycle.viewModelScope
import com.welrebex.android.data.model.ListDataResultMeta
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.repository.RouteThumbnailRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.common.adapter.RouteAdapter
import dagger.hilt.android.lifecycle.HiltViewModel
import api.DownloadService as DownloadApiInterface
import com.welrebex.android.data.model.detectSystemUnit as defaultSystemUnit
import app.util.toRoutes
import javax.inject.Inject
import io.reactivex.rxjava3.kotlin.addTo
import base.BaseViewModel
import io.reactivex.rxjava3.core.BackpressureStrategy
import app.loadstate.singleWithState
import livedata.ActionTrigger
import app.loadstate.state as asResultLiveData
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.liveData
import androidx.paging.map
import app.notifications.PreferencesHelper

@HiltViewModel
class TileProviderBottomSheetViewModel @Inject constructor(
    private val tileProvidersRepository: TileProvidersRepository,
    private val userRepository: UserRepository,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val contentResolver: ContentResolver,
    private val savedStateHandle: SavedStateHandle,
    private val downloadApiInterface: DownloadApiInterface,
    val routeThumbnailRepository: RouteThumbnailRepository,
    purchaseApiInterfaceImpl: PurchaseApi
) : BaseViewModel() {

    companion object {
        private const val CURRENT_TAB_INDEX = "currentTabIndex"
        /**
         * Each page holds 20 routes; by PagingConfig's default, the first load asks for three
         * pages, or 60 routes.
         */
        private const val PAGE_SIZE = 20
    }

    private var pagingData: PeriodSource? = null

    // Imports the routes behind the uri, remembers the first one and refreshes the list
    private val uriFlow = ActionTrigger(function = { uri: Uri ->
        uri.toRoutes(downloadApiInterface, contentResolver)
            .map<Any> { routes ->
                routes.first().apply {
                    // An empty route list makes first() throw, which the map turns into an error
                    // on the stream. The preference is written before invalidate, so the source
                    // rebuilt on refresh is created only after the preference has changed.
                    sharedPreferencesHelper.followingRoute = this
                    pagingData?.invalidate()
                }
            }
            .singleWithState()
    }).also { it.addTo(compositeDisposable) }

    val pagedLiveData = uriFlow.asResultLiveData()

    /**
     * After every invalidate the Pager calls this factory again, so pagingData always refers to
     * the newest source, and getListMeta reads from that source.
     */
    val routesLiveData = Pager(PagingConfig(PAGE_SIZE)) {
        // The current paging source is kept so that it can be invalidated later
        PeriodSource(sharedPreferencesHelper).also {
            pagingData = it
        }
    }.liveData
        .map { data -> data.map<com.welrebex.android.data.model.Route, RouteAdapter.Item> { route -> RouteAdapter.Item.RouteItem(route) } }
        .cachedIn(viewModelScope)

    /**
     * A failed fetch completes the stream without a value, so observers receive nothing.
     */
    val purchaseStateLiveData = purchaseApiInterfaceImpl.fetchPurchases()
        .onErrorComplete()
        .toFlowable()
        .toLiveData()

    /**
     * LATEST keeps only the newest layer when values arrive faster than they are delivered, and an
     * error ends the stream without a value.
     */
    val tileProviderLayerLiveData =
        tileProvidersRepository.actualTileProviderLayerObservable
            .toFlowable(BackpressureStrategy.LATEST)
            .onErrorComplete()
            .toLiveData()

    val tileProviderOverlaysLiveData =
        tileProvidersRepository.actualTileProviderLayerOverlaysObservable
            .toFlowable(BackpressureStrategy.LATEST)
            .onErrorComplete()
            .toLiveData()

    val showPoiPassMulPreference = sharedPreferencesHelper.poiPassMul
    val showPoiPassRoadPreference = sharedPreferencesHelper.poiPassRoad
    val showPoiRoutePreference = sharedPreferencesHelper.poiRoute

    /**
     * Returns 0, the first tab, when nothing has been saved yet.
     */
    fun getCurrentTabIndex(): Int {
        return savedStateHandle.get<Int>(CURRENT_TAB_INDEX) ?: 0
    }

    fun setCurrentTabIndex(tabIndex: Int) {
        savedStateHandle.set(CURRENT_TAB_INDEX, tabIndex)
    }

    fun getAvailableTileProviders() = tileProvidersRepository.availableTileProviders

    fun setCurrentLayerId(actualId: Long) {
        tileProvidersRepository.setCurrentTileProviderLayerId(actualId)
    }

    fun addOverlayLayer(id: Long) {
        tileProvidersRepository.addTileProviderLayerOverlay(id)
    }

    fun removeOverlayLayer(id: Long) {
        tileProvidersRepository.removeTileProviderLayerOverlay(id)
    }

    fun getPreferredUnit(): SystemUnit {
        // Falls back to defaultSystemUnit when there is no user data or it holds no unit.
        return userRepository.data?.preferenceUnit ?: defaultSystemUnit()
    }

    /**
     * Null until the Pager has created its first source.
     */
    fun getListMeta(): ListDataResultMeta? = pagingData?.getLatestMeta()

    /**
     * Clears the followed route and refreshes the list, in the same order as a uri import.
     */
    fun reset() {
        sharedPreferencesHelper.followingRoute = null
        pagingData?.invalidate()
    }

    fun submitUri(uri: Uri) {
        uriFlow.triggerWith(uri)
    }
}
