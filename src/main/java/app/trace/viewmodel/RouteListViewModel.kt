/*
 * Serves the paged list of the user's own traces, filtered by the activity, date-range and
 * route-data filters that getEffectiveFilters returns. Each time the Pager needs a page source,
 * its factory lambda reads those filters, compares them with the previous RouteStatsPagingSource
 * kept in listCallback, creates a new source and stores it back in listCallback. The separator
 * lambdas later read stats from whatever source listCallback holds at that moment. The mapped
 * PagingData is cached in viewModelScope and exposed as filterSource. Separately, triggerRefresh
 * feeds an id to an ActionTrigger that deletes that recording on the io scheduler, and routeStats
 * observes that trigger.
 */
package app.trace.viewmodel

import io.reactivex.rxjava3.schedulers.Schedulers
import io.reactivex.rxjava3.core.Completable
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.liveData
import androidx.paging.map
import api.HistoricTraceApi
import api.RouteApi
import api.RouteRepository
import api.RouteStatsPagingSource
import app.database.dao.GpxDao
import app.database.dao.RecordingJsonDao
import livedata.LiveDataObserverBridge
import androidx.lifecycle.MediatorLiveData
import livedata.SourceObserver
import app.loadstate.CategoryFilterSet as PoiFragmentBase
import app.loadstate.startedFlowable
import app.monetization.NetworkMonitor
import app.monetization.TileDownloadManager
import io.reactivex.rxjava3.kotlin.addTo
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.repository.TraceThumbnailRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserDevicesRepository
import com.welrebex.android.data.repository.UserRouteFoldersRepository
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.base.fragment.RouteSelectionViewModel
import com.welrebex.android.ui.common.adapter.RouteAdapter
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import livedata.ActionTrigger

/**
 * ViewModel for the list of the user's own traces.
 */
@HiltViewModel
class RouteListViewModel @Inject constructor(
    private val tracePagingSourceFactory: RouteStatsPagingSource.Factory,
    private val recordingDao: RecordingJsonDao,
    userCapabilitiesRepository: UserCapabilitiesRepository,
    userDevicesRepository: UserDevicesRepository,
    userRouteFoldersRepository: UserRouteFoldersRepository,
    traceThumbnailRepository: TraceThumbnailRepository,
    routeApiInterfaceImpl: RouteRepository,
    userRoutesApiInterface: RouteApi,
    traceApiInterface: HistoricTraceApi,
    downloadManager: TileDownloadManager,
    listRefresher: PoiFragmentBase,
    rxConnectivity: NetworkMonitor,
    migrationGpxDao: GpxDao,
    savedStateHandle: SavedStateHandle,
) : RouteSelectionViewModel(
    userCapabilitiesRepository,
    userDevicesRepository,
    userRouteFoldersRepository,
    traceThumbnailRepository,
    routeApiInterfaceImpl,
    userRoutesApiInterface,
    traceApiInterface,
    downloadManager,
    listRefresher,
    rxConnectivity,
    migrationGpxDao,
    savedStateHandle
) {
    /**
     * Paging flow with filter-based page source creation.
     * Routes are mapped to list items, with stats separators and a stats header inserted.
     */
    private val pagingFlow: LiveData<PagingData<RouteAdapter.Item>> =
        Pager(PagingConfig(pageSize = 10, initialLoadSize = 10, jumpThreshold = 20)) {
            // Extract only the filters we care about for this ViewModel
            val activityFilter: RouteFilter.Filter.ActivitiesFilter? =
                getEffectiveFilters()
                    .filterIsInstance<RouteFilter.Filter.ActivitiesFilter>()
                    .firstOrNull()
            // Each activity id is converted to Long and kept only if some RouteActivity entry has
            // that id, so unknown ids are dropped. The result is null when there is no
            // ActivitiesFilter or its activities are null. Example: if only an entry with id 1
            // exists, ids 1 and 99 give the set {1}.
            val activities = activityFilter?.activities
                ?.mapNotNull { activityId ->
                    RouteActivity.entries.firstOrNull { it.id == activityId.toLong() }?.id
                }
                ?.toSet()

            // Only the first DateRangeFilter counts, and getEffectiveFilters is queried again for
            // each filter type.
            val dateFilter: RouteFilter.Filter.DateRangeFilter? =
                getEffectiveFilters()
                    .filterIsInstance<RouteFilter.Filter.DateRangeFilter>()
                    .firstOrNull()
            val dateRange = dateFilter?.period

            val dataFilter: RouteFilter.Filter.RouteDataFilter? =
                getEffectiveFilters()
                    .filterIsInstance<RouteFilter.Filter.RouteDataFilter>()
                    .firstOrNull()
            // The whole RouteDataFilter object is kept, so the source comparison below depends on
            // its equality.
            val routeFilter = dataFilter

            // Null when no source has been created yet or listCallback holds another type. In that
            // case each comparison is against null, so if all three filters are also null,
            // isNewSource comes out false.
            val existingSource = listCallback as? RouteStatsPagingSource

            // The source counts as new unless all filters match the current source
            val isNewSource =
                !(existingSource?.getActivityIds() == activities &&
                    existingSource?.getPeriod() == dateRange &&
                    existingSource?.getFilter() == routeFilter)

            val newSource = tracePagingSourceFactory.create(
                activityIds = activities,
                period = dateRange,
                routeFilter = routeFilter,
                isNewSource = isNewSource,
            )
            // The source must be stored before it is returned, because both separator passes and
            // the next factory call read it from listCallback.
            listCallback = newSource
            newSource
        }
            .liveData
            .map { pagingData ->
                pagingData
                    .map<Route, RouteAdapter.Item> { route -> RouteAdapter.Item.RouteItem(route) }
                    // A stats separator goes before a route whose stats differ from the previous route's
                    .insertSeparators { before, after ->
                        val oldRoute = (before as? RouteAdapter.Item.RouteItem)?.route
                        val newRoute = (after as? RouteAdapter.Item.RouteItem)?.route
                        // Stats are looked up on the current source and are null for non-route
                        // items and at the list ends.
                        val oldStats = oldRoute?.let { (listCallback as? RouteStatsPagingSource)?.statsForRoute(it) }
                        val newStats = newRoute?.let { (listCallback as? RouteStatsPagingSource)?.statsForRoute(it) }
                        // At the top, before is null, so oldStats is null and a header goes before
                        // the first route if that route has stats. Example: routes A, B, C with
                        // stats s1, s1, s2 give header(s1) before A, nothing before B and
                        // header(s2) before C.
                        if (oldStats != newStats && newStats != null) {
                            RouteAdapter.Item.RowPeriodHeader(newStats)
                        } else {
                            null
                        }
                    }
                    // A stats header goes at the top of the list when the source has current stats
                    .insertSeparators { before, _ ->
                        val currentStats = (listCallback as? RouteStatsPagingSource)?.getCurrentStats()
                        // This pass runs on the output of the first, so before is null only in the
                        // slot ahead of the first item. The getCurrentStats header therefore lands
                        // above any header the first pass put there.
                        if (before == null && currentStats != null) {
                            RouteAdapter.Item.RowPeriodHeader(currentStats)
                        } else {
                            null
                        }
                    }
            }
            .cachedIn(viewModelScope)

    /**
     * Each triggered id deletes that recording on the io scheduler. addTo ties the trigger to
     * disposables so it is disposed along with them.
     */
    private val triggerData = ActionTrigger { id: Long ->
            Completable.fromAction { recordingDao.deleteById(id) }
                .subscribeOn(Schedulers.io())
                .startedFlowable()
    }.also { it.addTo(disposables) }

    /**
     * The mediator observes triggerData through a SourceObserver that wraps a bridge over the
     * mediator itself. As with any MediatorLiveData, the source is observed only while routeStats
     * has active observers.
     */
    val routeStats: LiveData<Any?> = MediatorLiveData<Any?>().also { mediator ->
        val bridge = LiveDataObserverBridge(mediator)
        mediator.addSource(triggerData, SourceObserver(bridge))
    }

    /**
     * Each access returns the same cached pagingFlow instance, so collectors share one paging
     * stream.
     */
    override val filterSource: LiveData<PagingData<RouteAdapter.Item>> get() = pagingFlow

    /**
     * Lists one filter of each type; the factory uses only the first filter of each type it finds.
     */
    override val defaultFilters: List<RouteFilter> get() =
        listOf(
            RouteFilter.CategoryFilter.MyTraces,
            RouteFilter.Filter.ActivitiesFilter(),
            RouteFilter.Filter.DateRangeFilter(),
            RouteFilter.Filter.RouteDataFilter(),
        )

    /**
     * Contains exactly the four classes used in defaultFilters.
     */
    override val allowedFilterTypes: Set<Class<*>> get() =
        setOf(
            RouteFilter.CategoryFilter.MyTraces::class.java,
            RouteFilter.Filter.ActivitiesFilter::class.java,
            RouteFilter.Filter.DateRangeFilter::class.java,
            RouteFilter.Filter.RouteDataFilter::class.java,
        )

    /**
     * Triggers [triggerData] for the recording with the given [id].
     */
    fun triggerRefresh(id: Long) {
        // Passes the id to the trigger, whose action deletes the recording with that id.
        triggerData.triggerWith(id)
    }

    companion object
}
