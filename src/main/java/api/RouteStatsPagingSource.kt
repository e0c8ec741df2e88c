/*
 * Pages the user's routes from TraceRepository by number. Each page is filtered by activity ids
 * and by a period whose bounds are computed again on every load. Page 1 first fetches the totals
 * of the whole range into currentStats. Every page then fetches, one month after another, the
 * totals of each month that appears in it and is not cached yet, so statsForRoute can answer for
 * any loaded route. Failed totals are dropped so the page still loads, while a failed page becomes
 * LoadResult.Error.
 */
package api

import com.welrebex.android.data.model.ListDataResultMeta
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RoutePeriod
import com.welrebex.android.data.remote.RouteStats
import com.welrebex.android.ui.base.fragment.Period
import com.welrebex.android.ui.base.fragment.RouteFilter
import app.ui.list.OneShotOffsetProvider
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import java.time.YearMonth
import java.time.ZoneId

/**
 * The pages of the user's traces for the history (local recordings not uploaded yet first, then
 * the backend's, through [TraceRepository]), with the totals of the whole filtered range (read with
 * the first page) and of each month (read once, with the page that holds the month's first trace).
 */
class RouteStatsPagingSource @AssistedInject constructor(
    private val traceRepository: TraceRepository,
    @Assisted private val activityIds: Set<Long>?,
    @Assisted private val period: Period?,
    @Assisted private val routeFilter: RouteFilter.Filter.RouteDataFilter?,
    @Assisted isNewSource: Boolean,
) : OneShotOffsetProvider(isNewSource) {

    @AssistedFactory
    interface Factory {
        fun create(activityIds: Set<Long>?, period: Period?, routeFilter: RouteFilter.Filter.RouteDataFilter?, isNewSource: Boolean): RouteStatsPagingSource
    }

    private var latestMeta: ListDataResultMeta? = null
    private var currentStats: RoutePeriod? = null
    /**
     * Keyed by monthOf's year-month text. A month whose fetch failed gets no entry and is tried
     * again by the next page that holds one of its routes.
     */
    private val months = LinkedHashMap<String, RoutePeriod>()

    fun getActivityIds(): Set<Long>? = activityIds

    fun getPeriod(): Period? = period

    fun getFilter(): RouteFilter.Filter.RouteDataFilter? = routeFilter

    fun getCurrentStats(): RoutePeriod? = currentStats

    override fun getLatestMeta(): ListDataResultMeta? = latestMeta

    /** The month ("yyyy-MM") of [route] with the totals of that whole month; null without a date or totals. */
    fun statsForRoute(route: Route): RoutePeriod? = monthOf(route)?.let { months[it] }

    private fun periodOf(period: String, stats: RouteStats) = RoutePeriod(period, stats.nbHistoric, stats.sumDuration,
        stats.sumLength, stats.avgSpeed, stats.sumAscent, stats.sumDescent, emptyList())

    /**
     * Reads the route's instant in the device's time zone, so a route near midnight at the end of
     * a month can fall in either month. The first seven characters of the ISO date are the year
     * and month.
     */
    private fun monthOf(route: Route): String? =
        route.createdAt?.atZone(ZoneId.systemDefault())?.toLocalDate()?.toString()?.substring(0, 7)

    override fun loadSingle(params: LoadParams<Int>): Single<LoadResult<Int, Route>> {
        val page = params.key ?: 1
        val start = period?.start?.invoke()
        val end = period?.end?.invoke()
        val totals = if (page == 1) {
            traceRepository.getRouteStats(activityIds, start, end)
                .doOnSuccess { stats -> currentStats = periodOf("", stats) }
                .ignoreElement().onErrorComplete()
        } else {
            Completable.complete()
        }
        // andThen subscribes to the page request only after page 1's totals finish. Months already
        // cached are then subtracted: if a page's routes fall in months A, A and B and A is
        // cached, only B is fetched, from its first day to its last.
        return totals.andThen(traceRepository.getRoutePage(activityIds, start, end, page, params.loadSize))
            .flatMap { result ->
                Observable.fromIterable(result.data.mapNotNull(::monthOf).distinct() - months.keys)
                    .concatMapCompletable { month -> YearMonth.parse(month).let { traceRepository.getRouteStats(activityIds, it.atDay(1), it.atEndOfMonth()) }
                        .doOnSuccess { stats -> months[month] = periodOf(month, stats) }.ignoreElement().onErrorComplete() }
                    .toSingleDefault(result)
            }
            .map<LoadResult<Int, Route>> { result ->
                latestMeta = result.meta
                // With lastPage 3, page 3 gets no next key and page 1 gets no previous key.
                LoadResult.Page(result.data, if (page > 1) page - 1 else null, if (page < result.meta.lastPage) page + 1 else null)
            }
            .onErrorReturn { LoadResult.Error(it) }
    }
}
