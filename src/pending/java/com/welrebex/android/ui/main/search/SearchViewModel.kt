/*
 * Backs the route search screen: it keeps the current RouteSearch, the selected route id and the
 * selected page index in saved state, and turns them into paged route results and a total-count
 * preview. Every committed search goes through applySearch, which stores the search, clears the
 * selection, notifies the merged-routes mediator and invalidates the current RouteResultsPager, so
 * the Pager builds a new one from getSearch(). searchRange and updateFilters only feed
 * searchTrigger, which counts results for a candidate search without changing the stored one.
 * Selection moves between pages by index arithmetic on PAGE_SIZE and the page metadata of the live
 * pager.
 */
package com.welrebex.android.ui.main.search

import io.reactivex.rxjava3.core.Flowable
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.liveData
import androidx.paging.map
import api.PoiApi
import api.RouteResultsPager
import api.RouteSearchApi
import com.google.android.gms.maps.model.LatLngBounds
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.local.location.LocationProvider
import com.welrebex.android.data.manager.LocationManager
import com.welrebex.android.data.model.ListDataResultMeta
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteSearch
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.RouteThumbnailRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.base.fragment.BaseLocationMapViewModel
import com.welrebex.android.ui.common.adapter.RouteAdapter
import livedata.ActionTrigger
import livedata.MediatorStatus
import livedata.SearchObserver
import livedata.SearchSource
import network.RxConnectivity
import app.notifications.PreferencesHelper
import resource.Resource
import resource.toWrapper
import rx.PagingBinder
import com.welrebex.android.data.model.detectSystemUnit as defaultSystemUnit
import util.locationSettings
import util.northEast
import util.southWest

/**
 * Location comes from a manager built with the fused provider, GPS ellipsoidal altitude and no
 * filter; the other dependencies go to the base map view model, and only the route search API,
 * thumbnails and the thickness preference are kept here.
 */
class SearchViewModel(
    routeSearchApiInterfaceImpl: RouteSearchApi,
    routeThumbnailRepository: RouteThumbnailRepository,
    configRepository: ConfigRepository,
    userRepository: UserRepository,
    userCapabilityRepository: UserCapabilityRepository,
    tileProvidersRepository: TileProvidersRepository,
    tileLayerStatsRepository: TileLayerStatsRepository,
    rxConnectivity: RxConnectivity,
    locationManagerFactory: LocationManager.LocationManagerFactory,
    sharedPreferencesHelper: PreferencesHelper,
    savedStateHandle: SavedStateHandle,
    poiApiInterfaceImpl: PoiApi
) : BaseLocationMapViewModel(
    locationManager = locationManagerFactory.create(
        locationProvider = LocationProvider.FUSED,
        altitudeProvider = AltitudeProvider.GPS_ELLIPSOIDAL,
        filter = LocationManager.LocationFilter.NONE,
        locationSettings = locationSettings(),
        false
    ),
    configRepository = configRepository,
    userRepository = userRepository,
    userCapabilityRepository = userCapabilityRepository,
    tileProvidersRepository = tileProvidersRepository,
    tileLayerStatsRepository = tileLayerStatsRepository,
    rxConnectivity = rxConnectivity,
    sharedPreferencesHelper = sharedPreferencesHelper,
    savedState = savedStateHandle,
    poiApi = poiApiInterfaceImpl
) {

    /**
     * Set by the Pager factory each time it builds a source, so it refers to the newest
     * RouteResultsPager; it stays null until the paged routes are first loaded, which makes
     * getPageMeta, getPagingCursor and selectNextRoute return nothing until then.
     */
    private var pagingSource: RouteResultsPager? = null
    /**
     * Last value passed to setMapBounds; it is used only as the fallback area in applyFilters and
     * updateFilters, and when it is null those fallback bounds are all null.
     */
    private var mapBounds: LatLngBounds? = null

    private val routeSearchApi = routeSearchApiInterfaceImpl
    private val routeThumbnails = routeThumbnailRepository

    /**
     * The action pairs the candidate search with its result total; a search that is not searchable
     * is paired with 0 and no request is made.
     */
    private val searchTrigger = ActionTrigger(
        debounceMs = 500,
        action = { search: RouteSearch ->
            (if (search.isSearchable()) {
                // Fetch a single result only to read the total count
                routeSearchApi.searchPage(search, 1, 1)
                    .K()
                    .F { search to it.meta.total }
            } else {
                Flowable.E(search to 0)
            }).toWrapper()
        }
    ).apply {
        PagingBinder.bind(this, disposables)
    }

    /**
     * 0 is the stored "no selection" value written by applySearch and is mapped to null; a route
     * with a null id is also stored as 0 by selectNextRoute and selectPreviousRoute, so it reads
     * as no selection.
     */
    private val selectedRouteIdLiveData: LiveData<Long?> = savedStateHandle
        .getLiveData(KEY_SEARCH_SELECTED_ID, 0L)
        .map { if (it == null || it == 0L) null else it }
    /**
     * -1 is the stored "no page" value written by applySearch and is mapped to null for observers.
     */
    private val pageIndexLiveData: LiveData<Int?> = savedStateHandle
        .getLiveData(KEY_SEARCH_PAGE_INDEX, -1)
        .map { if (it == null || it == -1) null else it }

    /**
     * This factory runs again after each invalidation and reads getSearch() at that moment, so
     * applySearch must store the search before invalidating. Each Route is wrapped as a RouteItem,
     * and cachedIn keeps the loaded pages for the view model's lifetime.
     */
    private val pagedRoutesLiveData = Pager(
        config = PagingConfig(pageSize = PAGE_SIZE, initialLoadSize = PAGE_SIZE)
    ) {
        RouteResultsPager(
            PAGE_SIZE,
            routeSearchApi,
            getSearch()
        ).apply { pagingSource = this }
    }
        .liveData
        .map { data -> data.map { RouteAdapter.ListItem.RouteItem(it) } }
        .cachedIn(viewModelScope)

    private val updateTrigger = MutableLiveData<Unit>()

    /**
     * updateTrigger is its only source, so it is notified once per applySearch call.
     */
    private val mediatorRoutes: MediatorStatus<Any?> = MediatorStatus<Any?>().also { mediator ->
        mediator.addSource(updateTrigger, SearchObserver(SearchSource(mediator)))
    }

    /**
     * SavedStateHandle uses the second argument only when KEY_SEARCH is not yet stored, so a
     * non-blank author under KEY_SEARCH_AUTHOR seeds an author-only search on first creation,
     * while a restored search takes precedence; a blank or missing author gives a null start
     * value.
     */
    private val routeSearch: LiveData<RouteSearch?> = savedStateHandle.getLiveData(
        KEY_SEARCH,
        savedStateHandle.get<String>(KEY_SEARCH_AUTHOR)
            ?.takeIf { it.isNotBlank() }
            ?.let {
                RouteSearch(author = it)
            }
    )

    /**
     * Read once at construction, so later changes to the preference are not picked up here.
     */
    private val routeThickness: Int = sharedPreferencesHelper.displayRouteThickness.get()

    /**
     * Resetting the selection to 0 and the page to -1 makes both selection LiveData emit null, so
     * no route from the previous results stays selected. The search must be stored before
     * invalidate because the new RouteResultsPager takes its query from getSearch(). When no pager
     * exists yet, invalidate is skipped and the first load reads the stored search anyway.
     */
    private fun applySearch(search: RouteSearch) {
        savedState()[KEY_SEARCH] = search
        savedState()[KEY_SEARCH_SELECTED_ID] = 0L
        savedState()[KEY_SEARCH_PAGE_INDEX] = -1
        updateTrigger.value = Unit
        pagingSource?.invalidate()
    }

    /**
     * Empty while user data is absent or has no activities; duplicate ids collapse into one entry
     * in the set.
     */
    fun getActivityIds(): Set<Long> {
        return userResource().data?.activities?.map { it.id }?.toSet() ?: emptySet()
    }

    fun searchRoutes(
        startName: String? = null,
        startLatitude: Double? = null,
        startLongitude: Double? = null,
        endName: String? = null,
        endLatitude: Double? = null,
        endLongitude: Double? = null,
        tag: String? = null,
        author: String? = null,
        text: String? = null,
        filters: RouteSearch? = null
    ) {
        // The location, tag, author and text arguments are combined by mergeFilters with filters,
        // or with the stored search when filters is null, and the result is committed.
        applySearch(
            RouteSearch(
                text = text,
                tag = tag,
                author = author,
                startLatitude = startLatitude,
                startLongitude = startLongitude,
                endLatitude = endLatitude,
                endLongitude = endLongitude,
                startName = startName,
                endName = endName
            )
                .mergeFilters(filters ?: getSearch())
        )
    }

    fun searchInBounds(
        bounds: LatLngBounds,
        text: String? = null,
        filters: RouteSearch? = null
    ) {
        // The north-east corner gives north and east and the south-west corner gives south and
        // west; for example, corners (48.9, 2.5) and (48.8, 2.2) give north 48.9, east 2.5, south
        // 48.8 and west 2.2.
        applySearch(
            RouteSearch(
                text = text,
                boundsNorth = bounds.northEast.latitude,
                boundsEast = bounds.northEast.longitude,
                boundsSouth = bounds.southWest.latitude,
                boundsWest = bounds.southWest.longitude
            )
                .mergeFilters(filters ?: getSearch())
        )
    }

    fun searchRange(
        boundsNorth: Double? = null,
        boundsEast: Double? = null,
        boundsSouth: Double? = null,
        boundsWest: Double? = null,
        startLatitude: Double? = null,
        startLongitude: Double? = null,
        endLatitude: Double? = null,
        endLongitude: Double? = null,
        tag: String? = null,
        author: String? = null
    ) {
        // Only a preview: the range is merged onto the stored search and sent for a count, while
        // the stored search and the paged results stay unchanged.
        val range = RouteSearch(
            tag = tag,
            author = author,
            boundsNorth = boundsNorth,
            boundsEast = boundsEast,
            boundsSouth = boundsSouth,
            boundsWest = boundsWest,
            startLatitude = startLatitude,
            startLongitude = startLongitude,
            endLatitude = endLatitude,
            endLongitude = endLongitude
        )
            .mergeFilters(getSearch())
        val preferenceUnit = userResource().data?.preferenceUnit ?: defaultSystemUnit()
        val normalizedRange = range.normalize(preferenceUnit)
        // lastRange is null whenever the trigger's current value is not a Success, so in that case
        // the range is compared against null.
        val lastRange = (searchTrigger.value as? Resource.Success<Pair<RouteSearch, Int>>)?.event?.first
            ?.normalize(preferenceUnit)
        // Skips the request when the normalized range equals the normalized search behind the last
        // successful count, with both normalized in the same unit.
        if (normalizedRange != lastRange) {
            searchTrigger.trigger(range)
        }
    }

    fun applyFilters(
        activities: Set<Long>?,
        minDistance: Float?,
        maxDistance: Float?,
        minDuration: Float?,
        maxDuration: Float?,
        minElevation: Float?,
        maxElevation: Float?,
        loopOnly: Boolean?
    ) {
        // Unlike updateFilters, this clears the text before merging and commits the result with
        // applySearch instead of only counting it.
        var search = getSearch()
            .copy(text = null)
            .mergeFilters(
                RouteSearch(
                    minDistance = minDistance,
                    maxDistance = maxDistance,
                    activities = activities,
                    minElevation = minElevation,
                    maxElevation = maxElevation,
                    minDuration = minDuration,
                    maxDuration = maxDuration,
                    loopOnly = loopOnly
                )
            )
        if (!search.isSearchable()) {
            // Fall back to the current map bounds when the filters alone are not searchable
            search = search.copy(
                boundsNorth = mapBounds?.northEast?.latitude,
                boundsEast = mapBounds?.northEast?.longitude,
                boundsSouth = mapBounds?.southWest?.latitude,
                boundsWest = mapBounds?.southWest?.longitude
            )
        }
        applySearch(search)
    }

    fun updateFilters(
        activities: Set<Long>?,
        minDistance: Float?,
        maxDistance: Float?,
        minDuration: Float?,
        maxDuration: Float?,
        minElevation: Float?,
        maxElevation: Float?,
        loopOnly: Boolean?
    ) {
        // Keeps the stored text and only previews the count; nothing is committed until
        // applyFilters or another search call runs.
        var search = getSearch()
            .mergeFilters(
                RouteSearch(
                    minDistance = minDistance,
                    maxDistance = maxDistance,
                    activities = activities,
                    minElevation = minElevation,
                    maxElevation = maxElevation,
                    minDuration = minDuration,
                    maxDuration = maxDuration,
                    loopOnly = loopOnly
                )
            )
        if (!search.isSearchable()) {
            // Fall back to the current map bounds when the filters alone are not searchable
            search = search.copy(
                boundsNorth = mapBounds?.northEast?.latitude,
                boundsEast = mapBounds?.northEast?.longitude,
                boundsSouth = mapBounds?.southWest?.latitude,
                boundsWest = mapBounds?.southWest?.longitude
            )
        }
        val preferenceUnit = userResource().data?.preferenceUnit ?: defaultSystemUnit()
        val prefsSearch = search.normalize(preferenceUnit)
        val lastSearch = (searchTrigger.value as? Resource.Success<Pair<RouteSearch, Int>>)?.event?.first
            ?.normalize(preferenceUnit)
        // Same duplicate check as searchRange: a count is requested only when the normalized
        // search differs from the one in the last Success.
        if (prefsSearch != lastSearch) {
            searchTrigger.trigger(search)
        }
    }

    /**
     * Commits an empty search and also sends it to searchTrigger, so the count preview follows the
     * cleared query rather than the last range or filter preview.
     */
    fun clearSearch() {
        applySearch(RouteSearch())
        searchTrigger.trigger(RouteSearch())
    }

    fun setMapBounds(bounds: LatLngBounds?) {
        mapBounds = bounds
    }

    fun setSharedViewId(id: String?) {
        savedState()[KEY_SHARED_VIEW_ID] = id
    }

    /**
     * Negative indexes are ignored. The page is the index divided by PAGE_SIZE, so index 23 gives
     * page 2. Each key is written only when its value changes, which keeps the mapped LiveData
     * from emitting the same value again.
     */
    fun updateSelection(routeId: Long, index: Int) {
        if (index < 0) {
            return
        }
        val page = index / PAGE_SIZE
        if (savedState().get<Int?>(KEY_SEARCH_PAGE_INDEX) ?: -1 != page) {
            savedState()[KEY_SEARCH_PAGE_INDEX] = page
        }
        if ((savedState().get<Long?>(KEY_SEARCH_SELECTED_ID) ?: 0L) != routeId) {
            savedState()[KEY_SEARCH_SELECTED_ID] = routeId
        }
    }

    /**
     * Needs page metadata from the current pager. maxPage is lastPage - 1, so with lastPage 5 a
     * move is allowed only from pages below 4. After applySearch the stored page is -1, which
     * passes the check and selects the first item of page 0. Nothing changes if the snapshot has
     * no item on the target page.
     */
    fun selectNextRoute(adapterSnapshot: List<Route>) {
        val meta = getPageMeta() ?: return
        val maxPage = meta.lastPage - 1
        savedState().get<Int?>(KEY_SEARCH_PAGE_INDEX)?.let { currentPage ->
            if (currentPage < maxPage) {
                val item = adapterSnapshot.firstOrNull { it.pageIndex == currentPage + 1 }
                if (item != null) {
                    updateSelection(item.id ?: 0L, item.index)
                }
            }
        }
    }

    /**
     * Needs no metadata: from any stored page above 0 it selects the first snapshot item of the
     * previous page, and page 0 or the -1 value does nothing.
     */
    fun selectPreviousRoute(adapterSnapshot: List<Route>) {
        savedState().get<Int?>(KEY_SEARCH_PAGE_INDEX)?.let { currentPage ->
            if (currentPage > 0) {
                val item = adapterSnapshot.firstOrNull { it.pageIndex == currentPage - 1 }
                if (item != null) {
                    updateSelection(item.id ?: 0L, item.index)
                }
            }
        }
    }

    fun onSearchReset() {
    }

    /**
     * Returns an empty RouteSearch when nothing is stored, so callers never receive null.
     */
    fun getSearch() = savedState().get<RouteSearch?>(KEY_SEARCH) ?: RouteSearch()

    fun getSearchRequest() = routeSearch

    /**
     * Null until the pager has built its first source.
     */
    fun getPagingCursor() = pagingSource?.getCursor()

    fun getSelectedRouteId(): LiveData<Long?> = selectedRouteIdLiveData

    fun getPageIndex2(): LiveData<Int?> = pageIndexLiveData

    fun getPagedRoutes() = pagedRoutesLiveData

    fun getPageMeta(): ListDataResultMeta? = pagingSource?.getMeta()

    fun getRouteSearchApi() = routeSearchApi

    fun getRouteThumbnails() = routeThumbnails

    fun getRouteThickness() = routeThickness

    /**
     * Returns an empty array while the config or its route colors are not loaded.
     */
    fun getSearchColors() = configResource().data?.route?.searchColorsInt ?: intArrayOf()

    /**
     * Emits the wrapped (search, total) pairs from searchTrigger; searchRange and updateFilters
     * read the Success case back to skip duplicate requests.
     */
    fun getSearchResults(): LiveData<*> = searchTrigger

    fun getSharedViewId() = savedState().get<String?>(KEY_SHARED_VIEW_ID)

    /**
     * Uses the same unit fallback as the normalization in searchRange and updateFilters.
     */
    fun getPreferenceUnit(): SystemUnit = userResource().data?.preferenceUnit ?: defaultSystemUnit()

    fun getMergedRoutes() = mediatorRoutes

    companion object {
        /**
         * Serves both as the Pager and RouteResultsPager page size and as the divisor in
         * updateSelection, so stored page indexes line up with loaded pages.
         */
        private const val PAGE_SIZE = 10

        private const val KEY_SEARCH = "search"
        /**
         * Only read at construction to seed routeSearch; nothing in this class writes it.
         */
        private const val KEY_SEARCH_AUTHOR = "searchAuthor"
        private const val KEY_SEARCH_PAGE_INDEX = "searchPageIndex"
        private const val KEY_SEARCH_SELECTED_ID = "searchSelectedId"
        private const val KEY_SHARED_VIEW_ID = "sharedViewId"
    }
}
