/*
 * Keeps the route list's filter set in the saved state under "filters", so it survives process
 * recreation, and derives the set in use from it. Every change goes through applyFilters, which
 * stores the allowed-type subset and invalidates the list callback only when the list actually
 * differs. getEffectiveFilters is the one read path: it takes the stored list or the defaults,
 * trims it to allowed types, then trims it to what the first category filter permits.
 * filtersLiveData exposes the stored list as a set, and connectivity changes are offered alongside
 * it.
 */
package com.welrebex.android.ui.base.fragment

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.paging.PagingData

import base.BaseViewModel
import app.ui.list.OneShotOffsetProvider
import app.loadstate.CategoryFilterSet
import app.monetization.NetworkMonitor
import app.util.toLiveData

import com.welrebex.android.data.model.ListDataResultMeta
import com.welrebex.android.data.repository.ThumbnailRepository
import com.welrebex.android.ui.common.adapter.RouteAdapter

abstract class RouteFilterViewModel(
  protected val savedState: SavedStateHandle,
  val thumbnailRepository: ThumbnailRepository,
  val listRefresher: CategoryFilterSet,
  rxConnectivity: NetworkMonitor,
) : BaseViewModel() {

  abstract val defaultFilters: List<RouteFilter>

  /**
   * Last non-null meta seen by getListMeta, kept so callers still get a value while the list
   * callback is absent or reports none.
   */
  private var cachedMeta: ListDataResultMeta? = null

  /**
   * While null, filter changes are still stored but nothing is invalidated, and the meta getters
   * fall back.
   */
  protected var listCallback: OneShotOffsetProvider? = null

  abstract val allowedFilterTypes: Set<Class<*>>

  abstract val filterSource: LiveData<PagingData<RouteAdapter.Item>>
  private fun applyFilters(filters: List<RouteFilter>) {
    // Compares against the raw stored list, so applying an identical list does nothing and causes
    // no reload.
    if (filters != savedState.get<List<RouteFilter>>("filters")) {
      val allowedFilters = filters.filter { it.javaClass in allowedFilterTypes }
      savedState["filters"] = allowedFilters
      listCallback?.invalidate()
    }
  }

  fun getCurrentListMeta(): ListDataResultMeta? = listCallback?.getLatestMeta()

  /**
   * Reads the defaults, not the saved state, so user edits never show up here.
   */
  fun getActiveFilters(): List<RouteFilter.Filter> = defaultFilters.filterIsInstance<RouteFilter.Filter>()
    .filter { it.javaClass in allowedFilterTypes }

  /**
   * Counts user-added refinements: category, sorting and name filters are excluded, and a filter
   * equal to a default is not counted. With a default of X(a), an effective X(b) counts as 1.
   */
  fun countAddedFilters() = getEffectiveFilters()
    .filter { it.javaClass in allowedFilterTypes && it !is RouteFilter.CategoryFilter && it !is RouteFilter.Filter.SortingFilter }
    .count { it !in defaultFilters && it !is RouteFilter.Filter.NameFilter }

  /**
   * Gives 1 when the effective sorting differs from its default and 0 otherwise, given one sorting
   * filter per list.
   */
  fun countNewSortingFilters() = getEffectiveFilters()
    .filter { it.javaClass in allowedFilterTypes && it is RouteFilter.Filter.SortingFilter }
    .count { it !in defaultFilters }

  fun getListMeta(): ListDataResultMeta? {
    val meta = listCallback?.getLatestMeta()
    if (meta != null) {
      cachedMeta = meta
      return cachedMeta
    }

    return cachedMeta
  }

  val filtersLiveData: LiveData<Set<RouteFilter>>
  val connectivityLiveData: LiveData<Boolean>

  init {
    val filterStateLiveData = savedState.getLiveData<List<RouteFilter>>("filters")
    // Seeds the stored list with the cleaned effective filters, so the LiveData has a value even
    // on first launch.
    filterStateLiveData.value = getEffectiveFilters().toList()
    filtersLiveData = filterStateLiveData.map { filters -> filters.toSet() }
    // Observers react only to network changes after construction, not to the state at startup.
    connectivityLiveData =
      rxConnectivity.networkState.skip(1).toLiveData() // discard first entry
  }

  fun setNameFilter(name: String) {
    applyFilters(getEffectiveFilters().map { filter ->
      if (filter is RouteFilter.Filter.NameFilter) {
        // Blank input clears the name: "  ab " becomes "ab", and "   " becomes null. If no
        // NameFilter is present, nothing is added.
        RouteFilter.Filter.NameFilter(name.trim().ifBlank { null })
      } else {
        filter
      }
    })
  }

  fun replaceFilters(filters: List<RouteFilter.Filter>) {
    // Swaps each effective filter for a passed one of the exact same class. Passed filters without
    // a counterpart are dropped, and among duplicates the first wins.
    applyFilters(getEffectiveFilters().map { filter ->
      filters.firstOrNull { it::class.java == filter::class.java } ?: filter
    })
  }

  fun setSorting(sortingTarget: SortingTarget, sortingDirection: SortingDirection) {
    applyFilters(getEffectiveFilters().map { filter ->
      if (filter is RouteFilter.Filter.SortingFilter) {
        RouteFilter.Filter.SortingFilter(sortingTarget, sortingDirection)
      } else {
        filter
      }
    })
  }

  /**
   * first() throws NoSuchElementException when no category filter is present, so the filter list
   * needs a category filter of an allowed type.
   */
  fun getCategoryFilter(): RouteFilter.CategoryFilter =
    getEffectiveFilters().filterIsInstance<RouteFilter.CategoryFilter>().first()

  fun isOnDevice(): Boolean {
    return getCategoryFilter() is RouteFilter.CategoryFilter.OnDevice
  }

  fun isDownloaded(): Boolean {
    return getCategoryFilter() is RouteFilter.CategoryFilter.Downloaded
  }

  fun isFolders(): Boolean {
    return getCategoryFilter() is RouteFilter.CategoryFilter.Folders
  }

  fun isMyDeletedRoutes(): Boolean {
    return getCategoryFilter() is RouteFilter.CategoryFilter.MyDeletedRoutes
  }

  fun isMyRoutes(): Boolean {
    return getCategoryFilter() is RouteFilter.CategoryFilter.MyRoutes
  }

  fun getEffectiveFilters(): List<RouteFilter> {
    val initialFilters =
      (savedState.get<List<RouteFilter>>("filters") ?: defaultFilters).filter { it.javaClass in allowedFilterTypes }
    val categoryFilter = initialFilters.filterIsInstance<RouteFilter.CategoryFilter>().first()
    // Drops any Filter whose class the category does not list. Category filters themselves always
    // pass.
    return initialFilters.filter {
      !(it is RouteFilter.Filter && !categoryFilter.allowedFilters.contains(it::class.java))
    }
  }

  companion object {
  }
}
