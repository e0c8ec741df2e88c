/*
 * Adds route selection and bulk delete and restore on top of the filtered route list. The selected
 * ids and the multiple-selection flag live in saved state and are read back as state flows.
 * deleteSelectedRoutes and restoreSelectedRoutes hand the current selection to action triggers.
 * Their Rx chains pick a backend call for each id, mark affected categories in listRefresher, and
 * reload the list through listCallback when removeFilter reports the current category. Both
 * triggers are added to disposables, and their results are bridged into LiveData for the UI.
 */
package com.welrebex.android.ui.base.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle

import app.database.dao.GpxDao
import livedata.LiveDataObserverBridge
import livedata.MediatorStatus
import livedata.SourceObserver
import app.loadstate.CategoryFilterSet
import app.loadstate.singleWithState
import app.loadstate.startedFlowable
import app.monetization.NetworkMonitor
import app.monetization.TileDownloadManager
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.kotlin.toObservable
import app.util.toLiveData

import api.HistoricTraceApi
import api.RouteApi
import api.RouteRepository

import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.repository.ThumbnailRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserDevicesRepository
import com.welrebex.android.data.repository.UserRouteFoldersRepository
import livedata.ActionTrigger

import java.util.concurrent.TimeUnit

abstract class RouteSelectionViewModel(
  private val userCapabilitiesRepository: UserCapabilitiesRepository,
  userDevicesRepository: UserDevicesRepository,
  userRouteFoldersRepository: UserRouteFoldersRepository,
  thumbnailRepository: ThumbnailRepository,
  routeApiInterfaceImpl: RouteRepository,
  userRoutesApiInterface: RouteApi,
  traceApiInterface: HistoricTraceApi,
  downloadManager: TileDownloadManager,
  listRefresher: CategoryFilterSet,
  rxConnectivity: NetworkMonitor,
  migrationGpxDao: GpxDao,
  savedStateHandle: SavedStateHandle,
) : RouteFilterViewModel(savedStateHandle, thumbnailRepository, listRefresher, rxConnectivity) {

  /**
   * The category is read for each id when the chain runs, so the same ids mean routes, downloads,
   * folders or traces depending on the category shown. For Folders the ids go to deleteFolder, and
   * for Folder they go to removeRouteFolder with that folder's id.
   */
  private val deleteTrigger = ActionTrigger { routeIds: LongArray ->
    routeIds.toObservable()
      .flatMapCompletable { routeId ->
        return@flatMapCompletable when (val categoryFilter = getCategoryFilter()) {
          RouteFilter.CategoryFilter.MyRoutes -> routeApiInterfaceImpl.deleteRoute(routeId)
          RouteFilter.CategoryFilter.Downloaded -> downloadManager.removeDownload(routeId)
          RouteFilter.CategoryFilter.Folders -> userRouteFoldersRepository.deleteFolder(routeId)
          is RouteFilter.CategoryFilter.Folder -> userRouteFoldersRepository.removeRouteFolder(routeId, categoryFilter.id)
          // MyDeletedRoutes, LegacyGpx and MyTraces add themselves to listRefresher on completion,
          // before the removeFilter check in doOnTerminate runs.
          RouteFilter.CategoryFilter.MyDeletedRoutes -> {
            userRoutesApiInterface.deleteRoute(routeId)
              .doOnComplete {
                listRefresher.addFilters(RouteFilter.CategoryFilter.MyDeletedRoutes)
              }
          }

          is RouteFilter.CategoryFilter.OnDevice -> userDevicesRepository.deleteUserDeviceRoute(
            categoryFilter.deviceId ?: 0,
            routeId
          )

          RouteFilter.CategoryFilter.LegacyGpx -> {
            migrationGpxDao.deleteById(routeId)
              .doOnComplete {
                listRefresher.addFilters(RouteFilter.CategoryFilter.LegacyGpx)
              }
          }

          RouteFilter.CategoryFilter.MyTraces ->
            traceApiInterface.deleteTrace(routeId).doOnComplete {
              listRefresher.addFilters(RouteFilter.CategoryFilter.MyTraces)
            }
        }
      }
      .timeout(2000, TimeUnit.MILLISECONDS)
      .doOnTerminate {
        // Runs on success, on error or when the 2000 ms timeout of the whole batch expires. The
        // list is invalidated only when removeFilter returns true for the current category.
        if (listRefresher.removeFilter(getCategoryFilter())) {
          listCallback?.invalidate()
        }
      }
      .startedFlowable()
  }.also {
    // Tied to the view model's disposables, so the chain is disposed along with it.
    it.addTo(disposables)
  }

  val selectedRoutesLiveData: LiveData<Any?> = MediatorStatus<Any?>().apply {
    addSource(deleteTrigger, SourceObserver(LiveDataObserverBridge(this)))
  }

  /**
   * Each restore gets its own 2000 ms timeout, unlike delete, which times out the whole batch. On
   * success the Single emits the original id array.
   */
  private val restoreTrigger = ActionTrigger { routeIds: LongArray ->
    routeIds.toObservable()
      .flatMapCompletable { routeId ->
        userRoutesApiInterface.restoreRoute(routeId).timeout(2000, TimeUnit.MILLISECONDS)
          .doOnTerminate {
            // Runs for each id, even on failure. A restored route affects my routes, folders and
            // the deleted list, so all three are marked before the current category is checked and
            // removed.
            listRefresher.addFilters(
              RouteFilter.CategoryFilter.MyRoutes,
              RouteFilter.CategoryFilter.Folders,
              RouteFilter.CategoryFilter.MyDeletedRoutes
            )
            if (listRefresher.removeFilter(getCategoryFilter())) {
              listCallback?.invalidate()
            }
          }
      }
      .toSingleDefault<Any>(routeIds)
      .singleWithState()
  }.also {
    it.addTo(disposables)
  }

  val restoredRoutesLiveData: LiveData<Any?> = MediatorStatus<Any?>().apply {
    addSource(restoreTrigger, SourceObserver(LiveDataObserverBridge(this)))
  }

  val capabilitiesLiveData = userCapabilitiesRepository.dataObservable.toLiveData()

  fun deleteSelectedRoutes() {
    // An empty selection starts nothing.
    routeSelections.value.takeIf { it.isNotEmpty() }?.let { deleteTrigger.triggerWith(it) }
  }

  fun hasFeature(feature: Feature) = userCapabilitiesRepository.hasFeature(feature)

  val multipleSelection = savedState.getStateFlow("multipleSelection", false)

  fun isMultipleSelection(): Boolean {
    // An absent key reads as false, the same as the default of multipleSelection.
    return savedState.get<Boolean>("multipleSelection") ?: false
  }

  fun restoreSelectedRoutes() {
    routeSelections.value.takeIf { it.isNotEmpty() }?.let { restoreTrigger.triggerWith(it) }
  }

  fun setMultipleSelection(value: Boolean) {
    savedState["multipleSelection"] = value
    // Turning multiple selection off clears the selection, so old ids do not carry over when it is
    // turned on again.
    if (!value) savedState["routeSelections"] = longArrayOf()
  }

  fun setRouteSelected(routeId: Long, checked: Boolean) {
    val routeSelections = savedState.get<LongArray>("routeSelections") ?: longArrayOf()
    // toMutableSet keeps insertion order, so the stored array lists ids in the order they were
    // first checked.
    val selectionSet = routeSelections.toMutableSet()
    // Checking an id twice stores it once. Unchecking removes it, so [5] checked again
    // gives [5], then unchecked gives [].
    if (checked) selectionSet += routeId else selectionSet.remove(routeId)
    savedState["routeSelections"] = selectionSet.toLongArray()
  }

  companion object {
  }

  /**
   * Holds an empty array when nothing is stored. setRouteSelected and setMultipleSelection write
   * to this same key.
   */
  val routeSelections = savedState.getStateFlow("routeSelections", longArrayOf())
}
