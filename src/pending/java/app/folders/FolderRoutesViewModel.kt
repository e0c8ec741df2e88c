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
import api.UserRoutesApi
import app.database.dao.GpxDao
import livedata.LiveDataObserverBridge
import livedata.SourceObserver
import app.livedata.StateMediator
import app.loadstate.CategoryFilterSet
import app.loadstate.singleWithState
import app.loadstate.startedFlowable
import app.monetization.NetworkMonitor
import app.monetization.TileDownloadManager
import app.rx2.addTo
import com.welrebex.android.data.repository.RouteThumbnailRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserDevicesRepository
import com.welrebex.android.data.repository.UserRouteFoldersRepository
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.base.fragment.RouteSelectionViewModel
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData

/**
 * Lists the routes in one folder and runs rename, delete and remove actions on it. The folder id
 * and name are read from the saved state handle.
 */
public class FolderRoutesViewModel(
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
	routeApiInterfaceImpl: RouteApi,
	userRoutesApiInterface: UserRoutesApi,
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
    routeThumbnailRepository = routeThumbnailRepository,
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
     * Rebuilt on every access from the saved arguments, so a renamed folder's new name is used.
     * Throws if folderId or folderName is missing.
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
     * Only these filter types may be applied on this screen.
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

    private val renameTrigger: TriggerDataLiveData<Pair<Long, String>, String>
    public val renameState: LiveData<*>
    private val deleteTrigger: TriggerDataLiveData<Long, Unit>
    public val deleteState: LiveData<*>
    private val removeTrigger: TriggerDataLiveData<Long, Unit>
    public val removeState: LiveData<*>
    private val routes: LiveData<PagingData<Any>>

    /**
     * Falls back to an empty string when no name is stored. It is overwritten after a successful
     * rename.
     */
    public val folderName: String
        get() = savedState["folderName"] ?: ""

    /**
     * Parsed afresh on each read rather than cached, so it reflects a name written by a rename.
     */
    private val folderArgs: FolderFragmentArgs
        get() = FolderFragmentArgs.fromSavedStateHandle(savedState)

    override val filterSource: LiveData<PagingData<Any>>
        get() = routes

    init {
        /**
         * Rename folder
         */
        renameTrigger =
            TriggerDataLiveData<Pair<Long, String>, String> {
                // Only on success, the new name is stored in the saved state and the current page
                // source is invalidated so the list reloads. The result then emits the new name.
                singleWithState(
                    userRouteFoldersRepository.patchFolderName(
                        it.first,
                        it.second,
                    ).doOnComplete {
                        savedStateHandle["folderName"] = it.second
                        pagingSource?.invalidate()
                    }.toSingleDefault(it.second),
                )
            }
        // Added to disposables so the trigger is released together with them.
        renameTrigger.addTo(disposables)
        // The mediator exposes the trigger's state as a LiveData for the screen to observe.
        val renameMediator = StateMediator()
        renameMediator.addSource(renameTrigger, SourceObserver(LiveDataObserverBridge(renameMediator)))
        renameState = renameMediator
        /**
         * Delete folder
         */
        deleteTrigger =
            TriggerDataLiveData<Long, Unit> {
                startedFlowable(userRouteFoldersRepository.deleteFolder(it))
            }
        deleteTrigger.addTo(disposables)
        val deleteMediator = StateMediator()
        deleteMediator.addSource(deleteTrigger, SourceObserver(LiveDataObserverBridge(deleteMediator)))
        deleteState = deleteMediator
        /**
         * Remove routes from folder
         */
        removeTrigger =
            TriggerDataLiveData<Long, Unit> {
                startedFlowable(userRouteFoldersRepository.removeRouteFolders(it))
            }
        removeTrigger.addTo(disposables)
        val removeMediator = StateMediator()
        removeMediator.addSource(removeTrigger, SourceObserver(LiveDataObserverBridge(removeMediator)))
        removeState = removeMediator
        // Pages of 20 items with an initial load of 20. Scrolling more than 40 items past the
        // loaded data starts a fresh load at the new position.
        val pagingConfig =
            PagingConfig(
                20,
                initialLoadSize = 20,
                jumpThreshold = 40,
            )
        // Cached in viewModelScope, so new observers reuse the loaded pages instead of reloading
        // them.
        routes =
            Pager(
                config = pagingConfig,
            ) {
                // A new source is built on every invalidation. The flag is true when the filters
                // differ from the previous source's, or when no previous RouteListPager exists.
                val source =
                    userRoutesPagingSourceFactory.create(
                        effectiveFilters.toSet(),
                        effectiveFilters.toSet() != (pagingSource as? RouteListPager)?.filters,
                    )
                // Kept so that rename and filter changes can invalidate the current source.
                pagingSource = source
                source
            }.liveData.map(MapPagingDataFunction).cachedIn(viewModelScope)
    }

    public fun deleteFolder(folderId: Long) {
        deleteTrigger.triggerWith(folderId)
    }

    public fun removeFolder(folderId: Long) {
        // The folder id is what gets passed to removeRouteFolders.
        removeTrigger.triggerWith(folderId)
    }

    public fun renameFolder(
        folderId: Long,
        folderName: String,
    ) {
        renameTrigger.triggerWith(folderId to folderName)
    }

    public companion object
}
