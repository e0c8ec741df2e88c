/*
 * Backs a paged list of a user's routes for one category, which is read from saved state and falls
 * back to MyRoutes. A Pager builds each paging source from the effective filters and keeps it as
 * listCallback, so the delete, migration and observer paths can invalidate it and reload the list.
 * Loaded routes are turned into folder or route items, and a leading card may be added. Delete and
 * GPX migration run through ActionTriggers whose states are exposed as LiveData, and all
 * subscriptions are added to disposables.
 */
package app.folders

import io.reactivex.rxjava3.schedulers.Schedulers
import android.content.Context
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
import api.RouteRepository
import api.HistoricTraceApi
import api.RouteApi
import api.RouteListPager
import app.database.dao.GpxDao
import livedata.SourceObserver
import livedata.StateMediatorLiveData
import livedata.LiveDataObserverBridge
import app.loadstate.CategoryFilterSet
import app.loadstate.asAsyncState
import app.monetization.TileDownloadManager
import app.monetization.NetworkMonitor
import app.resources.Strings
import io.reactivex.rxjava3.kotlin.addTo
import com.welrebex.android.data.repository.RouteThumbnailRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserDevicesRepository
import com.welrebex.android.data.repository.UserRouteFoldersRepository
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.base.fragment.RouteSelectionViewModel
import com.welrebex.android.ui.base.fragment.SortingDirection
import com.welrebex.android.ui.base.fragment.SortingTarget
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import java.util.concurrent.TimeUnit
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import livedata.ActionTrigger

@HiltViewModel
class UserRoutesViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    userCapabilitiesRepository: UserCapabilitiesRepository,
    userDevicesRepository: UserDevicesRepository,
    userRouteFoldersRepository: UserRouteFoldersRepository,
    routeThumbnailRepository: RouteThumbnailRepository,
    routeApiInterfaceImpl: RouteRepository,
    userRoutesApiInterface: RouteApi,
    traceApiInterface: HistoricTraceApi,
    downloadManager: TileDownloadManager,
    listRefresher: CategoryFilterSet,
    userRoutesPagingSourceFactory: RouteListPager.RoutePagerFactory,
    rxConnectivity: NetworkMonitor,
    migrationGpxDao: GpxDao,
    savedStateHandle: SavedStateHandle
) : RouteSelectionViewModel(
    userCapabilitiesRepository,
    userDevicesRepository,
    userRouteFoldersRepository,
    routeThumbnailRepository,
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
     * True only when the category names a required feature and the capabilities data currently
     * reports it; missing data counts as false. The init observer compares against this and then
     * flips it.
     */
    private var buttonFeatureAvailable = categoryFilter.buttonRequiredFeature?.let {
        userCapabilitiesRepository.data?.hasFeature(it) == true
    } == true

    /**
     * After a delete completes, the list is invalidated only when removeFilter returns true for
     * the current category, so a reload depends on that call's result.
     */
    private val deleteTrigger =
        ActionTrigger { pair: Pair<Long, Long> ->
            val (routeId, fileId) = pair
            userDevicesRepository
                .deleteUserDeviceRoute(routeId, fileId)
                .doOnComplete { if (listRefresher.removeFilter(getCategoryFilter())) listCallback?.invalidate() }.asAsyncState()
        }
        .also { it.addTo(disposables) }

    /**
     * Bridges the trigger's async states into one observable LiveData for the UI.
     */
    val deleteResultLiveData: LiveData<*> =
        StateMediatorLiveData().also { it.addSource(deleteTrigger, SourceObserver(LiveDataObserverBridge(it))) }

    fun triggerDeleteRoute(routeId: Long, fileId: Long) {
        deleteTrigger.triggerWith(routeId to fileId)
    }

    /**
     * Deletes the legacy GPX row on the io scheduler, then takes the same conditional reload path
     * as deleteTrigger.
     */
    private val migrationTrigger =
        ActionTrigger { fileId: Long ->
            migrationGpxDao
                .deleteById(fileId)
                .subscribeOn(Schedulers.io())
                .doOnComplete { if (listRefresher.removeFilter(getCategoryFilter())) listCallback?.invalidate() }.asAsyncState()
        }
        .also { it.addTo(disposables) }

    val migrationResultLiveData: LiveData<*> =
        StateMediatorLiveData().also { it.addSource(migrationTrigger, SourceObserver(LiveDataObserverBridge(it))) }

    fun triggerMigration(fileId: Long) {
        migrationTrigger.triggerWith(fileId)
    }

    val categoryFilter: RouteFilter.CategoryFilter
        /**
         * Given a different JVM getter name so it does not clash with getCategoryFilter(), which
         * the triggers call.
         */
        @JvmName("getSavedCategoryFilter") get() = savedState.get<RouteFilter.CategoryFilter>(SAVED_STATE_CATEGORY_KEY) ?: RouteFilter.CategoryFilter.MyRoutes

    /**
     * Pages of 20 items are loaded, with 20 in the first load as well. The factory runs again
     * after every invalidate(): it passes the effective filter set plus a flag that is true when
     * that set differs from the previous pager's filters. The flag is also true on the first load,
     * because a null previous pager never equals a set. The new source is then stored in
     * listCallback.
     */
    private val routesPagingData = Pager(
            config = PagingConfig(
                pageSize = 20,
                initialLoadSize = 20,
                jumpThreshold = 40
            ),
            pagingSourceFactory = {
                userRoutesPagingSourceFactory.create(
                    getEffectiveFilters().toSet(),
                    getEffectiveFilters().toSet() != (listCallback as? RouteListPager)?.getFilters()
                ).also { listCallback = it }
            }
        )
        .liveData
        .map { pagingData ->
            pagingData
                .map { route ->
                    when {
                        // A route without id, name and creation date stands for a single folder
                        route.id == null && route.name == null && route.createdAt == null && route.folders?.size == 1 ->
                            RouteAdapter.Item.FolderItem(route.folders[0])

                        else ->
                            RouteAdapter.Item.RouteItem(route)
                    }
                }
                .insertSeparators { before, after -> when {
                    // Both cards need before == null and after != null, so they appear only above
                    // the first item of a non-empty list. An info card needs a nonzero message
                    // resource and no required feature. For example, infoMessageRes = 0 becomes
                    // null through takeIf, so this branch is skipped.
                    categoryFilter.infoMessageRes?.takeIf { it != 0 } != null &&
                            categoryFilter.buttonRequiredFeature == null &&
                            before == null &&
                            after != null ->
                        RouteAdapter.Item.InformationCard(categoryFilter.run { Triple(infoType, context.getString(infoTitleRes), context.getString(infoMessageRes!!)) })

                    // Used when a feature is required but not reported as available, including
                    // when capabilities data is null. The message falls back to
                    // Strings.missingFeatureMessage when infoMessageRes is null or 0.
                    categoryFilter.buttonRequiredFeature?.let { userCapabilitiesRepository.data?.hasFeature(it) != true } == true &&
                            before == null &&
                            after != null ->
                        RouteAdapter.Item.FeatureRequiredCard(context.getString(categoryFilter.infoMessageRes?.takeIf { it != 0 } ?: Strings.missingFeatureMessage) to categoryFilter.buttonRequiredFeature!!)

                    else ->
                        null
                } }
        }
        .cachedIn(viewModelScope)

    /**
     * The cachedIn stream keeps loaded pages in viewModelScope, so observers that subscribe again
     * do not restart paging.
     */
    override val filterSource: LiveData<PagingData<RouteAdapter.Item>>
        get() = routesPagingData

    /**
     * Six category types and six filter types are accepted; any other filter class is outside this
     * set.
     */
    override val allowedFilterTypes: Set<Class<*>> get() = setOf(
        RouteFilter.CategoryFilter.MyRoutes::class.java,
        RouteFilter.CategoryFilter.MyDeletedRoutes::class.java,
        RouteFilter.CategoryFilter.OnDevice::class.java,
        RouteFilter.CategoryFilter.Downloaded::class.java,
        RouteFilter.CategoryFilter.Folders::class.java,
        RouteFilter.CategoryFilter.LegacyGpx::class.java,

        RouteFilter.Filter.NameFilter::class.java,
        RouteFilter.Filter.ActivitiesFilter::class.java,
        RouteFilter.Filter.DistanceFilter::class.java,
        RouteFilter.Filter.ElevationGainFilter::class.java,
        RouteFilter.Filter.PrivacyPolicyFilter::class.java,
        RouteFilter.Filter.SortingFilter::class.java
    )

    /**
     * Both observers are debounced by 500 ms, so a burst of repository emissions results in at
     * most one reload check.
     */
    init {
        // Only the folders category subscribes to folder changes; every other category takes the
        // Unit branch and subscribes to nothing.
        if (!observesFolderChanges())
            Unit
        else
            userRouteFoldersRepository
                .dataObservable
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // The Folders category is named directly here rather than through
                    // getCategoryFilter(), because this branch only runs for that category.
                    if (listRefresher.removeFilter(RouteFilter.CategoryFilter.Folders)) {
                        listCallback?.invalidate()
                    }
                }
                .addTo(disposables)

        // Subscribes only when the category requires a feature.
        categoryFilter.buttonRequiredFeature?.let { feature ->
            userCapabilitiesRepository
                .dataObservable
                .debounce(500, TimeUnit.MILLISECONDS)
                .subscribe {
                    // Reload the list only when the feature availability actually changed
                    if (buttonFeatureAvailable != it.hasFeature(feature)) {
                        // Unlike the delete path, this ignores removeFilter's result and always
                        // invalidates, because a change in feature availability decides whether
                        // the leading card is shown.
                        listRefresher.removeFilter(getCategoryFilter())
                        listCallback?.invalidate()
                        // Flipping rather than assigning keeps the flag equal to the value just
                        // seen, since the branch only runs when the two differ.
                        buttonFeatureAvailable = !buttonFeatureAvailable
                    }
                }
                .addTo(disposables)
        }
    }

    /**
     * Built again on each read from the current saved category. Every entry except the category
     * and sort order is a filter with default values.
     */
    override val defaultFilters: List<RouteFilter>
        get() = listOf(
            this@UserRoutesViewModel.categoryFilter,
            RouteFilter.Filter.NameFilter(),
            RouteFilter.Filter.ActivitiesFilter(),
            RouteFilter.Filter.DistanceFilter(),
            RouteFilter.Filter.ElevationGainFilter(),
            RouteFilter.Filter.PrivacyPolicyFilter(),

            when (categoryFilter) {
                // Folders are sorted by list name in ascending order; other categories use the
                // default sorting.
                RouteFilter.CategoryFilter.Folders -> RouteFilter.Filter.SortingFilter(SortingTarget.LIST_NAME, SortingDirection.ASCENDING)
                else -> RouteFilter.Filter.SortingFilter()
            }
        )

    /**
     * Only the folders list follows folder changes: the folder repository marks that category
     * for reloading, and the list that takes the mark reloads.
     */
    private fun observesFolderChanges() = categoryFilter == RouteFilter.CategoryFilter.Folders

    companion object {
        /**
         * This is the SavedStateHandle key that categoryFilter reads; when nothing is stored under
         * it, MyRoutes is used.
         */
        private const val SAVED_STATE_CATEGORY_KEY = "category"
    }
}
