/*
 * Backs a screen listing the routes in one folder: it feeds a paged, filtered route list built
 * from the folder id and name in saved state, and runs rename, delete and remove-routes actions on
 * that folder. Each action is an ActionTrigger whose results are relayed into a
 * StateMediatorLiveData exposed as renameState, deleteState or removeState. The paging source in
 * use is kept in listCallback, so a finished rename can invalidate it and make the Pager build a
 * fresh source with the current filters.
 */
package app.folders

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.liveData
import api.HistoricTraceApi
import api.RouteApi
import api.RouteListPager
import api.RouteRepository
import app.database.dao.GpxDao
import livedata.LiveDataObserverBridge
import livedata.SourceObserver
import livedata.StateMediatorLiveData
import app.loadstate.CategoryFilterSet
import app.loadstate.singleWithState
import app.loadstate.asAsyncState
import app.monetization.NetworkMonitor
import app.monetization.TileDownloadManager
import io.reactivex.rxjava3.kotlin.addTo
import com.welrebex.android.data.repository.RouteThumbnailRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserDevicesRepository
import com.welrebex.android.data.repository.UserRouteFoldersRepository
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.base.fragment.RouteSelectionViewModel
import com.welrebex.android.ui.common.adapter.RouteAdapter
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import livedata.ActionTrigger

@HiltViewModel
public class FolderRoutesViewModel @Inject constructor(
    /*
     * Routes
     */
	private val userRoutesPagingSourceFactory: RouteListPager.RoutePagerFactory,
    /*
     * Base class dependencies
     */
	userCapabilitiesRepository: UserCapabilitiesRepository,
	userDevicesRepository: UserDevicesRepository,
	userRouteFoldersRepository: UserRouteFoldersRepository,
	routeThumbnailRepository: RouteThumbnailRepository,
	routeApiInterfaceImpl: RouteRepository,
	userRoutesApiInterface: RouteApi,
	traceApiInterface: HistoricTraceApi,
	downloadManager: TileDownloadManager,
	listRefresher: CategoryFilterSet,
	rxConnectivity: NetworkMonitor,
	migrationGpxDao: GpxDao,
    savedStateHandle: SavedStateHandle,
) : RouteSelectionViewModel(
    userCapabilitiesRepository = userCapabilitiesRepository,
    userDevicesRepository = userDevicesRepository,
    userRouteFoldersRepository = userRouteFoldersRepository,
    thumbnailRepository = routeThumbnailRepository,
    routeApiInterfaceImpl = routeApiInterfaceImpl,
    userRoutesApiInterface = userRoutesApiInterface,
    traceApiInterface = traceApiInterface,
    downloadManager = downloadManager,
    listRefresher = listRefresher,
    rxConnectivity = rxConnectivity,
    migrationGpxDao = migrationGpxDao,
    savedStateHandle = savedStateHandle,
) {
    /**
     * Rebuilt on every read; the folder filter takes its id and name from folderArgs, so reading
     * this throws IllegalArgumentException if either key is missing from saved state.
     */
    override val defaultFilters: List<RouteFilter>
        get() =
            listOf(
                RouteFilter.CategoryFilter.Folder(
                    id = folderArgs.folderId,
                    name = folderArgs.folderName,
                ),
                RouteFilter.Filter.NameFilter(),
                RouteFilter.Filter.ActivitiesFilter(),
                RouteFilter.Filter.DistanceFilter(),
                RouteFilter.Filter.ElevationGainFilter(),
                RouteFilter.Filter.PrivacyPolicyFilter(),
                RouteFilter.Filter.SortingFilter(),
            )

    /**
     * Lists exactly the classes of the seven default filters.
     */
    override val allowedFilterTypes: Set<Class<out RouteFilter>>
        get() =
            setOf(
                RouteFilter.CategoryFilter.Folder::class.java,
                RouteFilter.Filter.NameFilter::class.java,
                RouteFilter.Filter.ActivitiesFilter::class.java,
                RouteFilter.Filter.DistanceFilter::class.java,
                RouteFilter.Filter.ElevationGainFilter::class.java,
                RouteFilter.Filter.PrivacyPolicyFilter::class.java,
                RouteFilter.Filter.SortingFilter::class.java,
            )

    private val renameTrigger: ActionTrigger<Pair<Long, String>>
    public val renameState: LiveData<*>
    private val deleteTrigger: ActionTrigger<Long>
    public val deleteState: LiveData<*>
    private val removeTrigger: ActionTrigger<Long>
    public val removeState: LiveData<*>
    private val routes: LiveData<PagingData<RouteAdapter.Item>>

    /**
     * Falls back to an empty string when the key is absent or null, where folderArgs would throw
     * instead.
     */
    public val folderName: String
        get() = savedState["folderName"] ?: ""

    private val folderArgs: FolderFragmentArgs
        get() = FolderFragmentArgs.fromSavedStateHandle(savedState)

    override val filterSource: LiveData<PagingData<RouteAdapter.Item>>
        get() = routes

    init {
        /**
         * Rename folder
         */
        renameTrigger =
            ActionTrigger<Pair<Long, String>> {
                (
                    userRouteFoldersRepository.patchFolderName(
                        it.first,
                        it.second,
                    ).doOnComplete {
                        // doOnComplete runs before toSingleDefault emits, so the new name is
                        // stored and the current source invalidated by the time the rename reports
                        // success; a failed patch skips both, and invalidating makes the Pager
                        // create a new source.
                        savedStateHandle["folderName"] = it.second
                        listCallback?.invalidate()
                    }.toSingleDefault<Any>(it.second)
                ).singleWithState()
            }
        renameTrigger.addTo(disposables)
        val renameMediator = StateMediatorLiveData()
        // The mediator observes the trigger through the bridge, so each state the rename produces
        // reaches renameState; delete and remove below are wired the same way.
        renameMediator.addSource(renameTrigger, SourceObserver(LiveDataObserverBridge(renameMediator)))
        renameState = renameMediator
        /**
         * Delete folder
         */
        deleteTrigger =
            ActionTrigger<Long> {
                // Nothing here invalidates the list or touches saved state; only deleteState
                // reports the outcome.
                userRouteFoldersRepository.deleteFolder(it).asAsyncState()
            }
        deleteTrigger.addTo(disposables)
        val deleteMediator = StateMediatorLiveData()
        deleteMediator.addSource(deleteTrigger, SourceObserver(LiveDataObserverBridge(deleteMediator)))
        deleteState = deleteMediator
        /**
         * Remove routes from folder
         */
        removeTrigger =
            ActionTrigger<Long> {
                // The folder id is passed as is to removeRouteFolders; as with delete, the route
                // list is not invalidated here.
                userRouteFoldersRepository.removeRouteFolders(it).asAsyncState()
            }
        removeTrigger.addTo(disposables)
        val removeMediator = StateMediatorLiveData()
        removeMediator.addSource(removeTrigger, SourceObserver(LiveDataObserverBridge(removeMediator)))
        removeState = removeMediator
        // Pages of 20 items with a first load of 20 rather than the library default of three
        // pages, and a jump threshold of 40 items.
        val pagingConfig =
            PagingConfig(
                20,
                initialLoadSize = 20,
                jumpThreshold = 40,
            )
        // Each Route page is turned into adapter items by MapPagingDataFunction, and cachedIn
        // keeps the mapped stream in viewModelScope so new observers reuse loaded pages instead of
        // restarting the load.
        routes =
            Pager(
                config = pagingConfig,
            ) {
                // The second argument is true when the effective filter set differs from the one
                // the previous source was made with; on first creation listCallback is not a
                // RouteListPager, the comparison is against null, and it is true.
                val source =
                    userRoutesPagingSourceFactory.create(
                        getEffectiveFilters().toSet(),
                        getEffectiveFilters().toSet() != (listCallback as? RouteListPager)?.getFilters(),
                    )
                // Kept so later code, such as a finished rename, can invalidate the source
                // currently in use.
                listCallback = source
                source
            }.liveData.map(MapPagingDataFunction).cachedIn(viewModelScope)
    }

    public fun deleteFolder(folderId: Long) {
        // Only fires the trigger; the outcome arrives through deleteState.
        deleteTrigger.triggerWith(folderId)
    }

    public fun removeFolder(folderId: Long) {
        removeTrigger.triggerWith(folderId)
    }

    public fun renameFolder(
        folderId: Long,
        folderName: String,
    ) {
        // Packs id and name into the Pair the rename trigger expects, id first.
        renameTrigger.triggerWith(folderId to folderName)
    }

    public companion object
}
