/*
 * Feeds route search results to a paging list one page at a time, first refreshing the user's
 * route folders and ignoring any failure of that refresh. When the search is searchable, it
 * reverse geocodes the centre of the search bounds to record a place name. It then requests the
 * page and maps the response meta to item indices and page keys; otherwise it yields an empty
 * page. The meta of each load is kept for callers.
 */
package api

import io.reactivex.rxjava3.core.Single
import androidx.paging.PagingState
import app.ui.list.OneShotOffsetProvider
import com.welrebex.android.data.model.GeocodeItem
import com.welrebex.android.data.model.ListDataResultMeta
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteSearch
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.repository.UserRouteFoldersRepository

class RouteSearchPager(
    private val userRouteFoldersRepository: UserRouteFoldersRepository,
    private val routeSearchApiInterfaceImpl: RouteSearchService,
    private val routeSearch: RouteSearch,
    private val systemUnit: SystemUnit
) : OneShotOffsetProvider() {

    private var previousMeta: ListDataResultMeta? = null
    private var latestMeta: ListDataResultMeta? = null
    private var lastQuery: String? = null

    fun getPreviousMeta(): ListDataResultMeta? = previousMeta

    override fun getLatestMeta(): ListDataResultMeta? = latestMeta

    override fun getRefreshKey(state: PagingState<Int, Route>): Int? = null

    fun getLastQuery(): String? = lastQuery

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, Route>> {
        val page = params.key ?: 1
        val refresh = userRouteFoldersRepository.refresh()
            .ignoreElement()
            .onErrorComplete()

        val loadResult: Single<LoadResult<Int, Route>> = if (routeSearch.isSearchable()) {
            // Missing bounds or a failed geocode still let the search run, just with a null last
            // query.
            val loader = routeSearch.bounds
                ?.let { bounds -> routeSearchApiInterfaceImpl.reverseGeocode(bounds.center().latitude(), bounds.center().longitude()) }
                ?.onErrorReturnItem(listOf<GeocodeItem>())
                ?: Single.just<List<GeocodeItem>>(emptyList())
            loader.flatMap { geocodeResults ->
                val geocodeItem = geocodeResults.firstOrNull()
                lastQuery = geocodeItem?.name
                routeSearchApiInterfaceImpl.searchRoutes(routeSearch, page, params.loadSize)
            }
                .map<LoadResult<Int, Route>> { res ->
                    previousMeta = res.meta
                    // Latest meta only moves while no filters are counted, so it keeps the
                    // unfiltered totals; previous meta tracks every successful load.
                    latestMeta = res.meta.takeIf { routeSearch.countFilters(systemUnit) == 0 } ?: latestMeta
                    // Indices run across pages: on page 3 with 20 per page, item 0 gets index 40.
                    // Counts before and after come from meta, so from 21, to 40 and total 95 give
                    // 20 before and 55 after.
                    LoadResult.Page(
                        res.data.mapIndexed { i, route -> route.copy(index = i + (res.meta.currentPage - 1) * res.meta.perPage) },
                        if (page > 1) (page - 1) else null,
                        if (page < res.meta.lastPage) (page + 1) else null,
                        (res.meta.from - 1).coerceAtLeast(0),  // meta.from is 1-based
                        (res.meta.total - res.meta.to).coerceAtLeast(0)
                    )
                }
                .onErrorReturn { LoadResult.Error(it) }


        } else {
            previousMeta = null
            Single.just(LoadResult.Page(listOf(), null, null))
        }
        return refresh.andThen(loadResult)
    }
}
