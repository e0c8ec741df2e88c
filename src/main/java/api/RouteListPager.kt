/*
 * Builds one Paging page of routes as an RxJava Single. loadSingle reads the filter set, picks one
 * source by the first matching category, and turns each source's answer into a route list plus
 * ListDataResultMeta. Downloaded routes pass through three helpers in turn: LocalRouteLoader for
 * each stored id, RouteSearchByIds to flag routes that are gone, then NonNullIdZipper and
 * PagedRouteMapper to build the meta. Every result then has its route folders patched locally
 * before the meta is turned into page keys and placeholder counts, and failures become
 * LoadResult.Error instead of an error signal.
 */
package api

import androidx.paging.PagingSource
import app.database.dao.DownloadDao
import app.database.dao.GpxDao
import app.monetization.TileDownloadManager
import app.ui.list.OneShotOffsetProvider
import app.util.parseRoute
import com.google.gson.Gson
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import com.welrebex.android.data.model.ListDataResultMeta
import com.welrebex.android.data.model.ListDataResultWithMeta
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteSearch
import com.welrebex.android.data.repository.UserDevicesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.repository.UserRouteFoldersRepository
import com.welrebex.android.ui.base.fragment.RouteFilter
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.CompletableSource
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.core.SingleSource
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.kotlin.toObservable
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.math.ceil

/**
 * Loads one page of routes for a list. The [filters] decide the source: a device, the local
 * downloads, a folder, the folder list, the legacy GPX table or the user's routes API.
 */
class RouteListPager @AssistedInject constructor(
    private val userRepository: UserRepository,
    private val userRouteFoldersRepository: UserRouteFoldersRepository,
    private val userDevicesRepository: UserDevicesRepository,
    private val routeApiInterfaceImpl: RouteRepository,
    private val userRoutesApiInterface: RouteApi,
    private val routeSearchApiInterfaceImpl: RouteSearchService,
    private val downloadManager: TileDownloadManager,
    private val downloadDao: DownloadDao,
    private val migrationGpxDao: GpxDao,
    private val gson: Gson,
    @Assisted private val filters: Set<RouteFilter>,
    @Assisted refreshable: Boolean
) : OneShotOffsetProvider(refreshable) {

    /**
     * Meta of the most recent successful load, filtered or not; it is written inside the map step
     * of loadSingle and read through getLatestMeta.
     */
    private var lastMeta: ListDataResultMeta? = null

    /**
     * Meta of the most recent unfiltered load; it stays null until the first unfiltered page
     * succeeds.
     */
    private var fallbackMeta: ListDataResultMeta? = null

    fun hasMore(): Boolean = hasMore

    override fun getLatestMeta(): ListDataResultMeta? = lastMeta

    fun getFallbackMeta(): ListDataResultMeta? = fallbackMeta

    fun getFilters(): Set<RouteFilter> = filters

    private val hasMore = true

    /**
     * Dagger assisted factory: callers pass filters and refreshable for each instance, while the
     * repositories, DAOs and Gson are injected.
     */
    @AssistedFactory
    interface RoutePagerFactory {
        fun create(filters: Set<RouteFilter>, refreshable: Boolean): RouteListPager
    }

    /**
     * Pages are 1-based: a null key means the first page, and keys step by one up to the lastPage
     * of the returned meta.
     */
    override fun loadSingle(params: PagingSource.LoadParams<Int>): Single<PagingSource.LoadResult<Int, Route>> {
        val page = params.key ?: 1
        val pageSize = params.loadSize
        // Each flag or value comes from the first filter of that type in the set, and a missing
        // filter gives false or null.
        val isMyDeletedRoutes = filters.firstNotNullOfOrNull { it as? RouteFilter.CategoryFilter.MyDeletedRoutes } != null
        val isOnDevice = filters.firstNotNullOfOrNull { it as? RouteFilter.CategoryFilter.OnDevice } != null
        val deviceId = filters.firstNotNullOfOrNull { it as? RouteFilter.CategoryFilter.OnDevice }?.deviceId
        val isFolders = filters.firstNotNullOfOrNull { it as? RouteFilter.CategoryFilter.Folders } != null
        val folderId = filters.firstNotNullOfOrNull { it as? RouteFilter.CategoryFilter.Folder }?.id
        val isDownloaded = filters.firstNotNullOfOrNull { it as? RouteFilter.CategoryFilter.Downloaded } != null
        val isLegacyGpx = filters.firstNotNullOfOrNull { it as? RouteFilter.CategoryFilter.LegacyGpx } != null
        val name = filters.firstNotNullOfOrNull { it as? RouteFilter.Filter.NameFilter }?.name
        val activities = filters.firstNotNullOfOrNull { it as? RouteFilter.Filter.ActivitiesFilter }?.activities
        val distanceFilter = filters.firstNotNullOfOrNull { it as? RouteFilter.Filter.DistanceFilter }
        val elevationGainFilter = filters.firstNotNullOfOrNull { it as? RouteFilter.Filter.ElevationGainFilter }
        val privacyPolicy = filters.firstNotNullOfOrNull { it as? RouteFilter.Filter.PrivacyPolicyFilter }?.privatePolicy
        val sortKey = filters.firstNotNullOfOrNull { it as? RouteFilter.Filter.SortingFilter }?.sortKey
        // Branches are tried from top to bottom, so with several category filters the device wins
        // over downloads and a folder id wins over the folder list; the user routes API is used
        // only when none match, and the name, distance, elevation and privacy filters reach only
        // the two API calls.
        val routesSingle: Single<ListDataResultWithMeta<Route>> = when {
            // An OnDevice filter without a device id yields an empty page whose meta has lastPage
            // 1, so paging stops after it.
            isOnDevice -> deviceId?.let { userDevicesRepository.getUserDeviceRoutes(it, page, pageSize) }
                ?: Single.just(ListDataResultWithMeta(emptyList(), ListDataResultMeta("", 1, 1, pageSize, 0, 0, 0)))
            // The offset is (page - 1) * pageSize, so page 3 of 20 starts at row 40;
            // concatMapSingle loads the ids one at a time in stored order, and the total download
            // count is zipped in afterwards for the meta.
            isDownloaded -> downloadDao.getPage((page - 1) * pageSize, pageSize)
                .flatMap { ids -> ids.toObservable().concatMapSingle(LocalRouteLoader(this)).toList().flatMap(RouteSearchByIds(this)) }
                .zipWith(downloadDao.getRouteCount(), BiFunction(NonNullIdZipper::zipNonNullIds))
                .map(PagedRouteMapper(page, pageSize)).subscribeOn(Schedulers.io())
            folderId != null -> userRouteFoldersRepository.getFolderRoutes(folderId, activities, sortKey, page, pageSize)
            // Each folder is wrapped in a Route that carries only that folder; the meta marks this
            // page as the last, with from 1 and a total equal to the folder count, so no further
            // page is requested.
            isFolders -> userRouteFoldersRepository.sort(sortKey, true).map { folders ->
                ListDataResultWithMeta(folders.map { Route(folders = listOf(it)) },
                    ListDataResultMeta("", page, page, folders.size, 1, folders.size, folders.size))
            }
            // Rows that toRoute turns into null are dropped, but the count still includes them,
            // and first(0) gives 0 when the count source completes empty; lastPage rounds up, so
            // 45 rows at 20 per page gives 3.
            isLegacyGpx -> migrationGpxDao.getPage((page - 1) * pageSize, pageSize).subscribeOn(Schedulers.io()).map { list -> list.mapNotNull { it.toRoute(gson) } }
                .zipWith(migrationGpxDao.getCount().first(0).subscribeOn(Schedulers.io()), BiFunction(PageZipper::zipPage)).map { pageResult ->
                    ListDataResultWithMeta(
                        pageResult.first, ListDataResultMeta("", page, ceil(pageResult.second.toDouble() / pageSize).toInt(), pageSize,
                            pageSize * (page - 1) + 1, pageSize * page, pageResult.second))
                }
            // A blank name is sent as null and any other name is trimmed; the minimum and maximum
            // elevation and distance are truncated to Int.
            isMyDeletedRoutes -> userRoutesApiInterface.getDeletedRoutes(
                name?.takeIf { it.isNotBlank() }?.trim(), activities,
                elevationGainFilter?.minElevationGain?.toInt(), elevationGainFilter?.maxElevationGain?.toInt(),
                distanceFilter?.minDistance?.toInt(), distanceFilter?.maxDistance?.toInt(),
                privacyPolicy, sortKey, page, pageSize)
            else -> userRoutesApiInterface.getRoutes(
                name?.takeIf { it.isNotBlank() }?.trim(), activities,
                elevationGainFilter?.minElevationGain?.toInt(), elevationGainFilter?.maxElevationGain?.toInt(),
                distanceFilter?.minDistance?.toInt(), distanceFilter?.maxDistance?.toInt(),
                privacyPolicy, sortKey, page, pageSize)
        }
        // flatMapCompletable runs the local folder patch for every route on the page and emits the
        // unchanged response only after all of them complete; a failing patch fails the whole
        // load.
        return routesSingle.flatMap { response -> response.data.toObservable().flatMapCompletable(FolderPatchMapper(this)).toSingleDefault(response) }
            .map<PagingSource.LoadResult<Int, Route>> { response ->
                lastMeta = response.meta
                // Only the meta of an unfiltered result replaces the fallback meta.
                val filtered = !name.isNullOrBlank() || !activities.isNullOrEmpty() ||
                    elevationGainFilter?.minElevationGain != null || elevationGainFilter?.maxElevationGain != null ||
                    distanceFilter?.minDistance != null || distanceFilter?.maxDistance != null || privacyPolicy != null
                // Example: an unfiltered load sets fallbackMeta to its own meta, and a later load
                // with a name filter leaves that value unchanged.
                fallbackMeta = (if (filtered) null else response.meta) ?: getFallbackMeta()
                // Indexes count from the start of the whole list: on page 3 with perPage 20, the
                // first route gets index 40.
                val positioned = response.data.mapIndexed { index, route -> route.copy(index = index + ((response.meta.currentPage - 1) * response.meta.perPage)) }
                // prevKey is null on page 1, and nextKey is null once the page reaches lastPage.
                // With total 45 and 20 per page, page 3 has from 41 and to 60, so itemsBefore is
                // 40 and itemsAfter is 45 - 60, clamped to 0.
                PagingSource.LoadResult.Page(positioned, prevKey = if (page > 1) page - 1 else null, nextKey = if (page < response.meta.lastPage) page + 1 else null,
                    itemsBefore = (response.meta.from - 1).coerceAtLeast(0), itemsAfter = (response.meta.total - response.meta.to).coerceAtLeast(0))
            }
        .onErrorReturn { it.toErrorResult() }
    }

    /**
     * Wrapping the throwable as LoadResult.Error lets Paging show an error state, and the Single
     * itself succeeds.
     */
    private fun Throwable.toErrorResult(): PagingSource.LoadResult<Int, Route> = PagingSource.LoadResult.Error(this)

    private object NonNullIdZipper {
        // Routes without an id are dropped before the count is attached, so a downloaded page can
        // hold fewer routes than pageSize while the total still counts every download.
        fun zipNonNullIds(routes: List<Route>, count: Int): Pair<List<Route>, Int> = routes.filter { it.id != null } to count
    }

    private object PageZipper {
        /**
         * Pairs the legacy routes with their row count, leaving both unchanged.
         */
        fun zipPage(routes: List<Route>, count: Int): Pair<List<Route>, Int> = routes to count
    }

    /** Stores the folder ids of each route locally. */
    private class FolderPatchMapper(private val pager: RouteListPager) : Function<Route, CompletableSource> {
        /**
         * A route without an id, or a patch call that returns null, yields an already completed
         * Completable so the page is not held back; toSet removes duplicate folder ids, and a null
         * folder list writes an empty set.
         */
        override fun apply(route: Route): CompletableSource {
            val routeId = route.id
            if (routeId != null) {
                val patch = pager.userRouteFoldersRepository.patchRouteFoldersLocally(routeId, (route.folders?.map { it.id } ?: emptyList()).toSet())
                if (patch != null) return patch
            }
            return Completable.complete()
        }
    }

    /** Reads a downloaded route from its stored data, or loads it from the API when that fails. */
    private class LocalRouteLoader(private val pager: RouteListPager) : Function<Long, SingleSource<Route>> {
        /**
         * requireNotNull turns a missing download or unparsable data into an exception, so those
         * cases and any exception thrown while reading fall back to the API; if that also fails,
         * an empty Route() stands in for this id.
         */
        override fun apply(id: Long): SingleSource<Route> = try {
            val routeData = pager.downloadManager.getDownload(id)?.routeData
            val route = routeData?.parseRoute(pager.gson)
            Single.just(requireNotNull(route))
        } catch (e: Exception) {
            pager.routeApiInterfaceImpl.loadRouteWithFallback(id).onErrorReturnItem(Route())
        }
    }

    /** Marks routes the search no longer finds and the user does not own with status 404. */
    private class RouteSearchByIds(private val pager: RouteListPager) : Function<List<Route>, SingleSource<out List<Route>>> {
        /**
         * The ids are sent as one comma-separated list with a page size equal to the route count,
         * so every route can match on page 1. A search error, or no answer within 4 seconds,
         * returns the routes unchanged, and an empty list skips the search.
         */
        override fun apply(routes: List<Route>): SingleSource<out List<Route>> =
            pager.routeSearchApiInterfaceImpl.searchRoutes(RouteSearch(id = routes.joinToString(",") { route -> route.id?.toString() ?: "" }), 1, routes.size)
                .map { result ->
                    routes.map { route ->
                        val foundRoute = result.data.firstOrNull { it.id == route.id }
                        // A route missing from the results and not owned by the current user gets
                        // 404, with an empty hash used when there is no user data; a found route
                        // gets null, which clears any earlier code.
                        val statusCode = if (foundRoute == null) {
                            val ownerUid = pager.userRepository.data?.hash ?: ""
                            if (!route.isRouteOwner(ownerUid)) 404 else null
                        } else {
                            null
                        }
                        route.copy(lastHttpCode = statusCode)
                    }
                }
                .timeout(4, TimeUnit.SECONDS)
                .onErrorReturnItem(routes)
                .takeIf { routes.isNotEmpty() } ?: Single.just(routes)
    }

    /**
     * Builds the meta from page position and total: page 2 of 20 with 45 downloads gives lastPage
     * 3, from 21, to 40 and total 45.
     */
    private class PagedRouteMapper(private val page: Int, private val pageSize: Int) : Function<Pair<List<Route>, Int>, ListDataResultWithMeta<Route>> {
        override fun apply(pageResult: Pair<List<Route>, Int>): ListDataResultWithMeta<Route> {
            val lastPage = ceil(pageResult.second.toDouble() / pageSize).toInt()
            val from = pageSize * (page - 1) + 1
            val to = pageSize * page
            return ListDataResultWithMeta(pageResult.first, ListDataResultMeta("", page, lastPage, pageSize,
                    from, to, pageResult.second))
        }
    }

}
