package com.welrebex.android.ui.main.historic

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import ab.TraceApi
import ab.TracePagingSource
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
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.RoutePeriod
import com.welrebex.android.data.repository.TraceThumbnailRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.base.fragment.BaseRouteListViewModel
import com.welrebex.android.ui.common.adapter.RouteAdapter
import le.addTo
import va.RouteListRefresher
import va.toResultSource
import va.toSource
import livedata.ActionTrigger
import xa.MigrationGpxDao
import xa.RecordingDao
import za.RxConnectivity

class HistoricViewModel(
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
   * The page size of 3 is also passed to the source below; keep the two values equal.
   */
  override val routes: LiveData<PagingData<RouteAdapter.ListItem>> =
    Pager(
      PagingConfig(
        pageSize = 3,
        initialLoadSize = 3
      ),
      pagingSourceFactory = {
        tracePagingSourceFactory.create(
          activityIds = filters.activityIds(),
          dateFrom = filters.dateFrom(),
          dateTo = filters.dateTo(),
          pageSize = 3
        ).also {
          // Each refresh makes a new paging source, so this keeps the separator lookup pointed at
          // the source whose pages are currently shown.
          listAdapter = it
        }
      }
    ).liveData.map { pagingData ->
      // Set once any loaded route matches the shared view id
      var found = false

      val items = pagingData.map<Route, RouteAdapter.ListItem> { route ->
        found = found || route.id == sharedViewId?.toLongOrNull()
        RouteAdapter.ListItem.RouteItem(route)
      }
        .insertSeparators { first: RouteAdapter.ListItem?, second: RouteAdapter.ListItem? ->
          val firstRoute = (first as? RouteAdapter.ListItem.RouteItem)?.route
          val secondRoute = (second as? RouteAdapter.ListItem.RouteItem)?.route
          var period: RoutePeriod? = null
          // Elvis binds tighter than !=, so this tests whether databaseId, or else id, is present.
          // isTras is true only when databaseId was the key.
          if (firstRoute?.databaseId ?: firstRoute?.id != null) {
            val id = firstRoute?.databaseId ?: firstRoute?.id!!
            period = (listAdapter as? TracePagingSource)?.periodFor(id, isTras = firstRoute?.databaseId != null)
          }

          var period2: RoutePeriod? = null
          if (secondRoute?.databaseId ?: secondRoute?.id != null) {
            val id = secondRoute?.databaseId ?: secondRoute?.id!!
            period2 = (listAdapter as? TracePagingSource)?.periodFor(id, isTras = secondRoute?.databaseId != null)
          }

          // A period header goes only where the period changes between neighbours. At the top,
          // first is null, so the first route gets a header. At the end, second is null and
          // nothing is added.
          if (period != period2) {
            period2?.let { RouteAdapter.ListItem.PeriodItem(it) }
          } else null
        }

      if (!found) {
        sharedViewId = null
      }

      // The stats count is re-requested each time a new PagingData is emitted, so it follows list
      // refreshes.
      filterTrigger.trigger(filters)

      items
    }.cachedIn(viewModelScope)

  override val supportedFilterClasses: Set<Class<out FilterState>> = setOf(
    FilterState.ActivityFilter::class.java,
    FilterState.DateFilter::class.java,
    FilterState.OtherFilter::class.java
  )

  override fun onFiltersApplied() {
    super.onFiltersApplied()
    // Stats are fetched only for users with the HistoricStats feature.
    if (isHistoricStatsAvailable()) {
      filterTrigger.trigger(filters)
    }
  }

  /**
   * Missing capability data counts as unavailable.
   */
  fun isHistoricStatsAvailable() =
    userCapabilityRepository.data?.hasFeature(Feature.HistoricStats) == true

  /**
   * The result is the count of historic traces that match the filters.
   */
  override fun buildQuery(filters: Set<BaseRouteListViewModel.FilterState>) =
    traceApi.getStats(
      activityIds = filters.activityIds(),
      dateFrom = filters.dateFrom(),
      dateTo = filters.dateTo()
    ).x { it.nbHistoric }

  private val filterTrigger = ActionTrigger<Set<BaseRouteListViewModel.FilterState>, Int>(
    false,
    initialState = filters,
    mapper = { state ->
      traceApi.getStats(
        activityIds = state.activityIds(),
        dateFrom = state.dateFrom(),
        dateTo = state.dateTo()
      ).toResultSource()
    }
  ).also {
    // Released together with the view model's other disposables.
    it.addTo(disposables)
  }
  val filterLiveData = filterTrigger

  private val deleteTrigger = ActionTrigger<Long, Boolean>(
    mapper = { traceId ->
      Completable.s { recordingDao.deleteById(traceId) }
        .C(Schedulers.io())
        .toSource()
    }
  ).also {
    it.addTo(disposables)
  }

  val deleteStatus =
    deleteTrigger.bindToStatus()

  fun delete(traceId: Long) {
    deleteTrigger.trigger(traceId)
  }

}
