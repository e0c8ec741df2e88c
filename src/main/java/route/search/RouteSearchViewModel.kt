/*
 * Holds the state of a route search screen: the current search criteria, the selected route and
 * page, a paged list of matching routes and a debounced count of matches for filter previews.
 * Criteria live in the SavedStateHandle under "search", so they survive process death and are read
 * by currentSearch. The search methods write new criteria through resetSearch, which clears the
 * selection and invalidates the current pager so Pager builds a fresh RouteSearchPager from the
 * new criteria. The filter-preview methods only push criteria into searchTrigger, which emits a
 * LoadState whose data is Pair(search, total) without touching the saved search.
 */
package route.search

import io.reactivex.rxjava3.core.Flowable
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.liveData
import androidx.paging.map
import app.loadstate.LoadState
import app.loadstate.composeWithState
import app.util.toLiveData
import com.mapbox.maps.CoordinateBounds
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.local.location.LocationProvider
import com.welrebex.android.data.manager.LocationManager
import com.welrebex.android.data.model.ListDataResultMeta
import com.welrebex.android.data.model.RouteSearch
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.RouteThumbnailRepository
import com.welrebex.android.data.repository.TileLayerStatsRepository
import com.welrebex.android.data.repository.TileProvidersRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.repository.UserRouteFoldersRepository
import com.welrebex.android.ui.base.fragment.BaseLocationMapViewModel
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import api.PassPoiRepository
import api.RouteSearchService
import api.RouteSearchPager
import app.notifications.PreferencesHelper
import app.util.AppConfig
import io.reactivex.rxjava3.kotlin.addTo
import livedata.ActionTrigger
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.util.concurrent.TimeUnit

/**
 * Gets its location manager from the factory (fused provider, ellipsoidal GPS altitude, no filter,
 * last location not used) and passes the shared repositories and the SavedStateHandle up to
 * BaseLocationMapViewModel.
 */
@HiltViewModel
class RouteSearchViewModel @Inject constructor(
    private val routeSearchApiInterfaceImpl: RouteSearchService,
    private val routeThumbnailRepository: RouteThumbnailRepository,
    configRepository: ConfigRepository,
    userRepository: UserRepository,
    userCapabilitiesRepository: UserCapabilitiesRepository,
    tileProvidersRepository: TileProvidersRepository,
    tileLayerStatsRepository: TileLayerStatsRepository,
    userRouteFoldersRepository: UserRouteFoldersRepository,
    locationManagerFactory: LocationManager.LocationManagerFactory,
    sharedPreferencesHelper: PreferencesHelper,
    savedStateHandle: SavedStateHandle,
    poiApiInterfaceImpl: PassPoiRepository,
) :
    BaseLocationMapViewModel(
        locationManagerFactory.create(LocationProvider.FUSED, AltitudeProvider.GPS_ELLIPSOIDAL, LocationManager.LocationFilter.NONE, AppConfig.createLocationRequest(), useLastLocation = false),
        configRepository,
        userRepository,
        userCapabilitiesRepository,
        tileProvidersRepository,
        tileLayerStatsRepository,
        sharedPreferencesHelper,
        savedStateHandle, poiApiInterfaceImpl
    ) {

    /**
     * Latest source built by the Pager factory; it stays null until the paged list is first
     * collected, so pagingKey, listMeta and the invalidate call in resetSearch are no-ops before
     * then.
     */
    private var pagingSource: RouteSearchPager? = null

    /**
     * Last bounds reported by setMapBounds; applyFilters and replaceFilters fall back to them when
     * criteria alone are not searchable, and they are null until the first report.
     */
    private var mapBounds: CoordinateBounds? = null

    /**
     * Turns each triggered RouteSearch into a Flowable of Pair(search, matchCount) and is built
     * with a throttle of 500; it is added to disposables so its subscriptions end with the
     * ViewModel.
     */
    private val searchTrigger =
        ActionTrigger(throttle = 500) { search: RouteSearch ->
            val flowable = (if (search.isSearchable()) {
                // Called with 1, 1, and only meta.total is kept, so the search yields a match
                // count rather than a list of routes.
                routeSearchApiInterfaceImpl.searchRoutes(search, 1, 1).toFlowable()
                    .map<Any> {
                        search to it.meta.total
                    }
            } else {
                // Criteria that are not searchable skip the network and report a count of 0, e.g.
                // Pair(search, 0).
                Flowable.just<Any>(
                    search to 0
                )
            }).delay(500, TimeUnit.MILLISECONDS)
            // Both branches are delayed by 500 ms before being wrapped by composeWithState;
            // readers below expect a completed value to be LoadState.Completed holding that Pair.
            flowable.composeWithState()
        }.also { it.addTo(disposables) }

    /**
     * Exposes the trigger as plain LiveData, so observers only see the count results and cannot
     * trigger a search.
     */
    private val searchResults: LiveData<Any?> = searchTrigger

    /**
     * Pair(selected item index, animate flag) written by selectPage and cleared to null by
     * resetSearch.
     */
    val selectedIndexLiveData: LiveData<Pair<Int, Boolean>?> =
        savedStateHandle.getLiveData("searchSelectedIdIndex")

    /**
     * Page number derived in selectPage as index / 10, matching the pager's page size of 10.
     */
    val pageIndexLiveData: LiveData<Int?> = savedStateHandle.getLiveData("searchPageIndex")

    /**
     * The factory lambda runs for the first load and again after each invalidate, so each new
     * RouteSearchPager reads currentSearch and preferredUnit as they are at that moment.
     */
    val pagingData = Pager(
        PagingConfig(pageSize = 10, initialLoadSize = 10)
    ) {
        // Stored in pagingSource so resetSearch can invalidate exactly the source that is
        // currently loading.
        RouteSearchPager(
            userRouteFoldersRepository,
            routeSearchApiInterfaceImpl,
            currentSearch,
            preferredUnit
        ).also {
            pagingSource = it
        }
    }.liveData
        .map { pagingData -> pagingData.map<com.welrebex.android.data.model.Route, RouteAdapter.Item> { route -> RouteAdapter.Item.RouteItem(route) } }
        .cachedIn(viewModelScope)

    /**
     * Visibility of the vertical list, flipped or set by toggleVerticalPager.
     */
    private val verticalPagerLiveData: LiveData<Boolean> =
        savedStateHandle.getLiveData("verticalPager")

    /**
     * The initial value is only used when "search" is absent; getLiveData then stores it in the
     * handle, so currentSearch sees it too. Blank or non-numeric strings become null, e.g. "" or
     * "abc" for a latitude gives no bound.
     */
    val searchLiveData: LiveData<RouteSearch> =
        savedStateHandle.getLiveData(
            "search",
            initialValue = RouteSearch(
                author = savedStateHandle.get<String>("searchAuthor")?.takeIf { it.isNotBlank() },
                northWestLat = savedStateHandle.get<String>("searchNorthWestLat")
                    ?.takeIf { it.isNotBlank() }?.toDoubleOrNull(),
                northWestLng = savedStateHandle.get<String>("searchNorthWestLng")
                    ?.takeIf { it.isNotBlank() }?.toDoubleOrNull(),
                southEastLat = savedStateHandle.get<String>("searchSouthEastLat")
                    ?.takeIf { it.isNotBlank() }?.toDoubleOrNull(),
                southEastLng = savedStateHandle.get<String>("searchSouthEastLng")
                    ?.takeIf { it.isNotBlank() }?.toDoubleOrNull(),
                activities = savedStateHandle.get<LongArray>("searchActivities")?.toSet()
            )
        )

    /**
     * Translate [LiveData]<[Pair]>  into [LiveData]<IntArray>
     */
    private val routeColors: LiveData<IntArray> =
        configRepository.getRouteColorsObservable().toLiveData()
            .map { it.first as IntArray }

    /**
     * Read once at construction, so later changes to the preference are not seen by this instance.
     */
    private val routeThicknessRatio = sharedPreferencesHelper.displayRouteThicknessRatio.get().toFloat()

    /**
     * Falls back to an empty RouteSearch when nothing is saved under "search"; it is read fresh on
     * every access.
     */
    val currentSearch: RouteSearch
        get() = savedStateHandle.get("search")
            ?: RouteSearch()

    val preferredUnit: SystemUnit
        get() = userRepository.data?.preferenceUnit.getOrDefault()

    /**
     * True until the search onboarding has been marked as seen.
     */
    val isLocked: Boolean
        get() = !sharedPreferencesHelper.searchOnBoardingSeen.get()

    /**
     * Delegates to the latest pager, so the value follows whichever source Pager created most
     * recently.
     */
    val pagingKey: String?
        get() = pagingSource?.getLastQuery()

    val listMeta: ListDataResultMeta?
        get() = pagingSource?.getPreviousMeta()

    /** The user's favourite activities (the activity list shows them first). */
    val activityIds: Set<Long> get() =
        userRepository.data?.activities?.mapNotNull { act -> act.id }?.toSet().orEmpty()

    /**
     * Previews new filters without changing the saved search: it merges them into currentSearch
     * and, if the result differs from the last counted search, triggers a new count. A null isLoop
     * keeps the current value.
     */
    fun applyFilters(
        activityIds: Set<Long>?,
        minFrom: Float?,
        minTo: Float?,
        kmFrom: Float?,
        kmTo: Float?,
        elevationFrom: Float?,
        elevationTo: Float?,
        isVerified: Boolean?,
        isLoop: Boolean?
    ) {
        var criteria =
            currentSearch.mergeFilters(
                RouteSearch(
                    startRadius = minFrom,
                    endRadius = minTo,
                    lengthMin = kmFrom,
                    lengthMax = kmTo,
                    ascentMin = elevationFrom,
                    ascentMax = elevationTo,
                    activities = activityIds,
                    isTestedByUser = isVerified,
                    isLoop = isLoop ?: currentSearch.isLoop
                )
            )
        // Example: filters with only a length range and no area or text end up bounded by the
        // visible map; if mapBounds is null the four coordinates are set to null.
        if (criteria.isSearchable().not()) {
            val topLeft = mapBounds?.northwest()
            val bottomRight = mapBounds?.southeast()
            //Criteria alone are not searchable, so restrict them to the current map bounds
            criteria = (criteria.copy(
                northWestLat = topLeft?.latitude(),
                northWestLng = topLeft?.longitude(),
                southEastLat = bottomRight?.latitude(),
                southEastLng = bottomRight?.longitude(),
            ))
        }
        // Both sides are normalized with the same unit so that searches differing only in unit
        // representation compare equal.
        val finalSearch = criteria.normalize(userRepository.data?.preferenceUnit.getOrDefault())
        // Last counted search, recovered from a completed Pair; it is null while loading, on error
        // or before any count, which makes the comparison below fail and forces a trigger.
        val searchResults =
            (((searchTrigger.value as? LoadState.Completed)?.data as? Pair<*, *>)?.first as? RouteSearch)

        if (finalSearch != searchResults?.normalize(
                userRepository.data?.preferenceUnit.getOrDefault()
            )
        ) {
            // Triggers with the un-normalized criteria; normalization is used only for the
            // equality check.
            searchTrigger.triggerWith(criteria)
        }
    }

    fun applySearch(
        startName: String? = null,
        startLatitude: Double? = null,
        startLongitude: Double? = null,
        endName: String? = null,
        endLatitude: Double? = null,
        endLongitude: Double? = null,
        placeName: String? = null,
        author: String? = null,
        isLoop: Boolean? = null,
        query: String? = null,
        criteria: RouteSearch? = null
    ) {
        // Builds the text and start/end point part of the search from the arguments.
        val androidSearch = RouteSearch(
            name = query, author = author,
            startLat = startLatitude, startLng = startLongitude,
            endLat = endLatitude, endLng = endLongitude,
            startName = startName, endName = endName
        )

        // Prepare the new search state based on the provided criteria or default to the current search
        val baseSearch = criteria
            ?.copy(isLoop = isLoop ?: criteria.isLoop) ?: currentSearch.copy(
            isLoop = isLoop ?: currentSearch.isLoop
        )

        // Combines the point fields with baseSearch through mergeFilters and applies the result
        // via resetSearch, so the list restarts with the new criteria.
        val combinedSearch = androidSearch.mergeFilters(baseSearch)
        resetSearch(combinedSearch)
    }


    /**
     * Starts a new list search limited to the given bounds; the bounds and query are merged with
     * filters when given, otherwise with currentSearch.
     */
    fun searchInBounds(
        bounds: CoordinateBounds,
        query: String? = null,
        filters: RouteSearch? = null
    ) {
        val seLat = bounds.southeast().latitude()
        val seLng = bounds.southeast().longitude()
        val nwLat = bounds.northwest().latitude()
        val nwLng = bounds.northwest().longitude()
        resetSearch(
            RouteSearch(
                name = query,
                northWestLat = nwLat,
                northWestLng = nwLng,
                southEastLat = seLat,
                southEastLng = seLng
            ).mergeFilters(filters ?: currentSearch)
        )
    }

    /**
     * Like applyFilters, only previews a count: the coordinates are merged into currentSearch and
     * a count is triggered only when the normalized result differs from the normalized last
     * counted search.
     */
    fun searchWithCoordinates(
        nwLatitude: Double? = null,
        nwLongitude: Double? = null,
        seLatitude: Double? = null,
        seLongitude: Double? = null,
        startLatitude: Double? = null,
        startLongitude: Double? = null,
        endLatitude: Double? = null,
        endLongitude: Double? = null,
        placeName: String? = null,
        author: String? = null,
        isLoop: Boolean? = null
    ) {
        val criteria = RouteSearch(
            author = author,
            northWestLat = nwLatitude,
            northWestLng = nwLongitude,
            southEastLat = seLatitude,
            southEastLng = seLongitude,
            startLat = startLatitude,
            startLng = startLongitude,
            endLat = endLatitude,
            endLng = endLongitude,
        ).mergeFilters(
            currentSearch.copy(isLoop = isLoop ?: currentSearch.isLoop)
        )
        val finalSearch = criteria.normalize(userRepository.data?.preferenceUnit.getOrDefault())
        val searchResults =
            (((searchTrigger.value as? LoadState.Completed)?.data as? Pair<*, *>)?.first as? RouteSearch)
                ?.normalize(userRepository.data?.preferenceUnit.getOrDefault())
        if (finalSearch != searchResults) {
            searchTrigger.triggerWith(criteria)
        }
    }

    /**
     * Single path for committing criteria: it saves them, drops the page and selection so the UI
     * starts over, then invalidates the pager.
     */
    private fun resetSearch(criteria: RouteSearch) {
        savedStateHandle["search"] = criteria
        savedStateHandle["searchSelectedIdIndex"] = null
        savedStateHandle["searchPageIndex"] = null
        // Invalidating makes Pager call its factory again, which reads the "search" value just
        // written; with no source yet, the first one will read it anyway.
        pagingSource?.invalidate()
    }


    /**
     * Converts a flat item index into a page and selection, writing each key only when it changes
     * or when force is true, so observers are not re-notified for the same value. Negative indexes
     * are ignored.
     */
    fun selectPage(index: Int, force: Boolean = false, animate: Boolean = true) {
        if (index < 0) {
            return
        }
        // Pages hold 10 routes each
        val newPage = index / 10
        // Example: index 23 gives page 2 and selection Pair(23, animate); a later call with 25
        // leaves the page alone and updates only the selection.
        val pageIndex = savedStateHandle.get<Int>("searchPageIndex")
        if (pageIndex == null || pageIndex != newPage || force) {
            savedStateHandle["searchPageIndex"] = newPage
        }
        val selectedIdIndex =
            savedStateHandle.get<Pair<Int, Boolean>>("searchSelectedIdIndex")
        if (selectedIdIndex == null || selectedIdIndex.first != index || force) {
            savedStateHandle["searchSelectedIdIndex"] = Pair(index, animate)
        }
    }

    /**
     * Update the map bounds
     */
    fun setMapBounds(bounds: CoordinateBounds) {
        mapBounds = bounds
    }

    /**
     * Set the vertical list on the search map, or toggle it when [isShown] is null
     */
    fun toggleVerticalPager(isShown: Boolean? = null) {
        // A missing or false value toggles to true and true toggles to false; a non-null isShown
        // is stored as is.
        val isVisible = isShown ?: savedStateHandle.get<Boolean>("verticalPager").let {
            it == null || it.not()
        }
        savedStateHandle["verticalPager"] = isVisible
    }

    /**
     * Clear the search
     */
    fun clearSearch() {
        resetSearch(RouteSearch())
        // Besides resetting the list, also triggers a count with empty criteria so the shown count
        // no longer matches the old search.
        searchTrigger.triggerWith(RouteSearch())
    }

    /**
     * Returns whether the search dialog should be opened and clears the flag
     */
    fun consumeOpenSearchDialog(): Boolean {
        // One-shot flag: a missing value reads as false, and removing it makes any later call
        // return false until it is set again.
        val openSearchDialog = savedStateHandle.get<Boolean>("openSearchDialog") ?: false
        savedStateHandle.remove<Boolean?>("openSearchDialog")
        return openSearchDialog
    }

    fun getSearchPageIndex(): Int? {
        return savedStateHandle.get<Int>("searchPageIndex")
    }

    /**
     * Only checks for presence, so a selection is reported even when its index points to an item
     * not yet loaded.
     */
    fun hasSelectedId(): Boolean {
        return savedStateHandle.get<Any>("searchSelectedIdIndex") != null
    }

    fun getRouteColors(): LiveData<IntArray> {
        return routeColors
    }

    fun getSearchResults(): LiveData<Any?> {
        return searchResults
    }

    fun getRouteThicknessRatio(): Float {
        return routeThicknessRatio
    }

    fun getRouteSearchApi(): RouteSearchService {
        return routeSearchApiInterfaceImpl
    }

    fun getRouteThumbnailRepository(): RouteThumbnailRepository {
        return routeThumbnailRepository
    }

    fun getVerticalPagerLiveData(): LiveData<Boolean> {
        return verticalPagerLiveData
    }

    /**
     * Commits filters rather than previewing them: it clears the text query, merges the filters
     * into currentSearch, bounds non-searchable criteria by the map, and applies the result
     * through resetSearch.
     */
    fun replaceFilters(
        activityIds: Set<Long>?,
        minFrom: Float?,
        minTo: Float?,
        kmFrom: Float?,
        kmTo: Float?,
        elevationFrom: Float?,
        elevationTo: Float?,
        isVerified: Boolean?,
        isLoop: Boolean?
    ) {
        // Clearing name first means the filters replace a text search instead of narrowing it.
        var criteria =
            currentSearch
                .copy(
                    name = null
                )
                .mergeFilters(
                    RouteSearch(
                        startRadius = minFrom,
                        endRadius = minTo,
                        lengthMin = kmFrom,
                        lengthMax = kmTo,
                        ascentMin = elevationFrom,
                        ascentMax = elevationTo,
                        activities = activityIds,
                        isTestedByUser = isVerified,
                        isLoop = isLoop ?: currentSearch.isLoop
                    )
                )
        if (criteria.isSearchable().not()) {
            val topLeft = mapBounds?.northwest()
            val bottomRight = mapBounds?.southeast()
            //Criteria alone are not searchable, so restrict them to the current map bounds
            criteria = (criteria.copy(
                northWestLat = topLeft?.latitude(),
                northWestLng = topLeft?.longitude(),
                southEastLat = bottomRight?.latitude(),
                southEastLng = bottomRight?.longitude(),
            ))
        }
        // Unlike applyFilters, no count is triggered here; only the paged list reloads.
        resetSearch(criteria)
    }

    companion object

}
