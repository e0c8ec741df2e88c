/*
 * Shows a paged list of recorded routes filtered by activity and date range, with a period header
 * between neighbouring routes whose periods differ. The pager builds each paging source from the
 * current filters and keeps it in dataSource, so the separator step can ask that source for each
 * route's period. Each new page set, and each filter change when historic stats are available,
 * re-fires filterTrigger to fetch route stats for the same filters. Deletes go through
 * deleteTrigger, which runs off the calling thread and reports its progress through deleteStatus.
 */
package com.welrebex.android.ui.main.historic

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import api.TraceRepository as TraceApi
import api.RouteStatsPagingSource as TracePagingSource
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
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import java.time.LocalDate
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RoutePeriod
import com.welrebex.android.data.repository.TraceThumbnailRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.base.fragment.BaseRouteListViewModel
import com.welrebex.android.ui.base.fragment.BaseRouteListViewModel.Filter as FilterState
import com.welrebex.android.ui.common.adapter.RouteAdapter
import io.reactivex.rxjava3.kotlin.addTo
import app.loadstate.CategoryFilterSet as RouteListRefresher
import app.loadstate.asStateFlowable as toResultSource
import app.loadstate.startedFlowable as toSource
import app.loadstate.state as bindToStatus
import livedata.ActionTrigger
import app.database.dao.GpxDao as MigrationGpxDao
import app.database.dao.RecordingJsonDao as RecordingDao
import app.monetization.NetworkMonitor as RxConnectivity

/**
 * Hilt supplies every argument; seven go to the base list view model, and the trace API, paging
 * source factory and recording DAO are kept here.
 */
@HiltViewModel
class HistoricViewModel @Inject constructor(
  traceApiInterfaceImpl: TraceApi,
  tracePagingSourceFactory: TracePagingSource.Factory,
  recordingDao: RecordingDao,
  userRepository: UserRepository,
  userCapabilityRepository: UserCapabilityRepository,
  traceThumbnailRepository: TraceThumbnailRepository,
  routeListRefresher: RouteListRefresher,
  rxConnectivity: RxConnectivity,
  migrationGpxDao: MigrationGpxDao,
  savedStateHandle: SavedStateHandle
) : BaseRouteListViewModel(
  userRepository,
  savedStateHandle,
  userCapabilityRepository,
  migrationGpxDao,
  traceThumbnailRepository,
  routeListRefresher,
  rxConnectivity
) {

  private val traceApi = traceApiInterfaceImpl
  private val tracePagingSourceFactory = tracePagingSourceFactory
  private val recordingDao = recordingDao

  /**
   * Pages hold three routes, the first load included; the factory reads the filters each time it
   * runs, so each new source uses the filters set at that moment.
   */
  private val routes: LiveData<PagingData<RouteAdapter.Item>> =
    Pager(
      PagingConfig(
        pageSize = 3,
        initialLoadSize = 3
      ),
      pagingSourceFactory = {
        tracePagingSourceFactory.create(
          activityIds = filters.activityIds(),
          period = com.welrebex.android.ui.base.fragment.Period.CustomRange(filters.dateFrom(), filters.dateTo()),
          routeFilter = null,
          isNewSource = false
        ).also {
          // Kept so the separators below can take each route's period from the source that loaded
          // it.
          dataSource = it
        }
      }
    ).liveData.map { pagingData ->
      // Set once any loaded route matches the shared view id
      var found = false

      // found becomes true once a mapped route's id equals sharedViewId parsed as a Long.
      val items = pagingData.map<Route, RouteAdapter.Item> { route ->
        found = found || route.id == sharedViewId?.toLongOrNull()
        RouteAdapter.Item.RouteItem(route)
      }
        .insertSeparators { first: RouteAdapter.Item?, second: RouteAdapter.Item? ->
          val firstRoute = (first as? RouteAdapter.Item.RouteItem)?.route
          val secondRoute = (second as? RouteAdapter.Item.RouteItem)?.route
          var firstPeriod: RoutePeriod? = null
          // Elvis binds tighter than !=, so this checks that the route has a databaseId or an id;
          // the period stays null otherwise, or when the stored source is not a TracePagingSource.
          if (firstRoute?.databaseId ?: firstRoute?.id != null) {
            val id = firstRoute?.databaseId ?: firstRoute?.id!!
            firstPeriod = (dataSource as? TracePagingSource)?.statsForRoute(firstRoute!!)
          }

          var secondPeriod: RoutePeriod? = null
          if (secondRoute?.databaseId ?: secondRoute?.id != null) {
            val id = secondRoute?.databaseId ?: secondRoute?.id!!
            secondPeriod = (dataSource as? TracePagingSource)?.statsForRoute(secondRoute!!)
          }

          // The end of the list is reached once second is null; by then every loaded route has been mapped.
          if (second == null && !found) {
            sharedViewId = null
          }

          // A header for the second route's period goes in when the two periods differ. At the
          // start firstPeriod is null, so the first route gets a header; at the end secondPeriod
          // is null, so none is added. For A and B in P1 and C in P2, headers come before A and
          // before C.
          if (firstPeriod != secondPeriod) {
            secondPeriod?.let { RouteAdapter.Item.RowPeriodHeader(it) }
          } else null
        }

      // Each new PagingData re-runs the stats request, so the stats follow every reload of the
      // list.
      filterTrigger.triggerWith(filters)

      items
    }.cachedIn(viewModelScope)

  override fun getItems(): LiveData<*> = routes

  override fun getSupportedFilterClasses(): Set<Class<out FilterState>> = setOf(
    FilterState.ActivitiesFilter::class.java,
    FilterState.DateRangeFilter::class.java,
    FilterState.RouteDataFilter::class.java
  )

  override fun onFiltersChanged() {
    super.onFiltersChanged()
    // The refresh when a new page set arrives has no such check.
    if (isHistoricStatsAvailable()) {
      filterTrigger.triggerWith(filters)
    }
  }

  /**
   * False while capabilities are unloaded, because data is null then.
   */
  fun isHistoricStatsAvailable() =
    userCapabilityRepository.data?.hasFeature(Feature.HistoricStats) == true

  /**
   * Yields only the nbHistoric value of the stats for these filters.
   */
  override fun loadRoutes(filters: Set<*>) =
    traceApi.getRouteStats(
      categoryIds = filters.activityIds(),
      dateMin = filters.dateFrom(),
      dateMax = filters.dateTo()
    ).map { it.nbHistoric }

  /**
   * Starts from the filters present at construction and turns each filter set into a route stats
   * request wrapped as a result stream.
   */
  private val filterTrigger = ActionTrigger<Set<*>>(
    false,
    initialValue = filters,
    function = { state ->
      traceApi.getRouteStats(
        categoryIds = state.activityIds(),
        dateMin = state.dateFrom(),
        dateMax = state.dateTo()
      ).toResultSource()
    }
  ).also {
    it.addTo(disposables)
  }
  val filterLiveData = filterTrigger

  /**
   * The DAO delete runs on the io scheduler, so it stays off the calling thread.
   */
  private val deleteTrigger = ActionTrigger<Long>(
    function = { traceId ->
      Completable.fromAction { recordingDao.deleteById(traceId) }
        .subscribeOn(Schedulers.io())
        .toSource()
    }
  ).also {
    it.addTo(disposables)
  }

  val deleteStatus =
    deleteTrigger.bindToStatus()

  fun delete(traceId: Long) {
    deleteTrigger.triggerWith(traceId)
  }

}

/** The activity ids of the activities filter among these filters; null without one. */
private fun Set<*>.activityIds(): Set<Long>? =
  firstNotNullOfOrNull { it as? FilterState.ActivitiesFilter }?.activities?.mapTo(mutableSetOf()) { (it as Number).toLong() }

/** The first day of the date filter's period; null without one or for a period with no start. */
private fun Set<*>.dateFrom(): LocalDate? =
  firstNotNullOfOrNull { it as? FilterState.DateRangeFilter }?.period?.start?.invoke() as LocalDate?

/** The last day of the date filter's period; null without one or for a period with no end. */
private fun Set<*>.dateTo(): LocalDate? =
  firstNotNullOfOrNull { it as? FilterState.DateRangeFilter }?.period?.end?.invoke() as LocalDate?
