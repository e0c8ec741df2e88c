/*
 * Backs a routes list screen: it pages routes and folders for the committed filters, counts the
 * routes a filter set would match, works out which filter chips to offer, and runs folder, legacy
 * GPX and device-route actions. The Pager's factory builds each paging source from viewState and
 * stores it in dataSource. Every action, once its work completes, invalidates that stored source,
 * so the Pager builds a fresh one and the list reloads. The result LiveData of each action lets
 * the screen observe outcomes. The paged rows also clear sharedViewId when the route it names is
 * absent from the list.
 */
package com.welrebex.android.ui.main.routes

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.map
import androidx.lifecycle.toLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import androidx.paging.insertSeparators
import androidx.paging.liveData
import androidx.paging.map
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import api.RouteApi as UserRoutesApi
import api.RouteListPager.RoutePagerFactory as UserRoutesPagingSourceFactory
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.RouteActivity
import com.welrebex.android.data.repository.RouteThumbnailRepository
import com.welrebex.android.data.repository.UserCapabilitiesRepository as UserCapabilityRepository
import com.welrebex.android.data.repository.UserDevicesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.data.repository.UserRouteFoldersRepository
import com.welrebex.android.ui.base.fragment.BaseRouteListViewModel
import com.welrebex.android.ui.base.fragment.BaseRouteListViewModel.Filter
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.base.fragment.SortingDirection
import com.welrebex.android.ui.base.fragment.SortingTarget
import com.welrebex.android.ui.common.adapter.RouteAdapter
import app.database.dao.DownloadDao
import app.database.dao.GpxDao as MigrationGpxDao
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.kotlin.addTo
import io.reactivex.rxjava3.schedulers.Schedulers
import livedata.StateMediatorLiveData as ActionResultLiveData
import livedata.ActionTrigger
import app.monetization.NetworkMonitor as RxConnectivity
import app.loadstate.CategoryFilterSet as RouteListRefresher
import app.loadstate.startedFlowable as ignorable

/**
 * Most collaborators go straight to the base class; the repositories, DAO and paging factory kept
 * as fields are the ones the counting, paging and action code here calls directly.
 */
@HiltViewModel
class RoutesViewModel @Inject constructor(
    private val userDevicesRepository: UserDevicesRepository,
    private val userRouteFoldersRepository: UserRouteFoldersRepository,
    private val userRoutesApiInterfaceImpl: UserRoutesApi,
    private val downloadDao: DownloadDao,
    private val userRoutesPagingSourceFactory: UserRoutesPagingSourceFactory,
    userRepository: UserRepository,
    userCapabilityRepository: UserCapabilityRepository,
    routeThumbnailRepository: RouteThumbnailRepository,
    routeListRefresher: RouteListRefresher,
    rxConnectivity: RxConnectivity,
    migrationGpxDao: MigrationGpxDao,
    savedStateHandle: SavedStateHandle
) : BaseRouteListViewModel(
    userRepository, savedStateHandle,
    userCapabilityRepository, migrationGpxDao,
    routeThumbnailRepository, routeListRefresher,
    rxConnectivity
) {

    companion object {
    }

    /**
     * The committed filters in the model of the pager that loads the pages ([RouteFilter]): the
     * scopes are its categories, activities and sorting its filters. Dates and route data have no
     * counterpart there (the routes list filters neither).
     */
    private val viewState: Set<RouteFilter>
        get() = filters.mapNotNull { filter ->
            when (filter) {
                is Filter.MyRouteFilter -> RouteFilter.CategoryFilter.MyRoutes
                is Filter.OnDeviceFilter -> filter.deviceId?.let { RouteFilter.CategoryFilter.OnDevice(it) }
                is Filter.DownloadedFilter -> RouteFilter.CategoryFilter.Downloaded.takeIf { filter.isEnabled }
                is Filter.FoldersFilter -> RouteFilter.CategoryFilter.Folders.takeIf { filter.isEnabled }
                is Filter.FolderFilter -> filter.folderId?.let { RouteFilter.CategoryFilter.Folder(it, filter.folderName.orEmpty()) }
                is Filter.LegacyGpxFilter -> RouteFilter.CategoryFilter.LegacyGpx.takeIf { filter.isEnabled }
                is Filter.ActivitiesFilter -> RouteFilter.Filter.ActivitiesFilter(filter.activities.mapTo(mutableSetOf()) { (it as Number).toLong() })
                // The sorting's id is its direction's sign and its target's field ("-created_at").
                is Filter.SortingFilter -> RouteFilter.Filter.SortingFilter(
                    SortingTarget.values().first { it.id == filter.sorting.id.drop(1) },
                    SortingDirection.values().first { it.id == filter.sorting.id.take(1) }
                )
                else -> null
            }
        }.toSet()

    /**
     * Takes a (device id, route id) pair; when the repository call completes, the current paging
     * source is invalidated so the list drops the deleted route.
     */
    private val deleteDeviceRouteAction = ActionTrigger(
        function = { (userDeviceId, gpsId): Pair<Long, Long> ->
            userDevicesRepository.deleteUserDeviceRoute(
                deviceId = userDeviceId,
                routeId = gpsId,
            ).doOnComplete { dataSource?.invalidate() }.ignorable()
        }
    ).also { it.addTo(disposables) }
    /**
     * Republishes whatever the trigger emits, so observers of this result see each run of the
     * device route deletion.
     */
    val deleteDeviceRouteResult: LiveData<*> = ActionResultLiveData().apply {
        addSource(deleteDeviceRouteAction) { value = it }
    }

    /**
     * The DAO delete is moved to the io scheduler before the list is invalidated on completion.
     */
    private val removeGpxAction = ActionTrigger(
        function = { gpxId: Long ->
            migrationGpxDao.deleteById(gpxId)
                .subscribeOn(Schedulers.io())
                .doOnComplete { dataSource?.invalidate() }.ignorable()
        }
    ).also { it.addTo(disposables) }
    val removeGpxResult: LiveData<*> = ActionResultLiveData().apply {
        addSource(removeGpxAction) { value = it }
    }

    /**
     * The repository's Single result is reduced to completion with ignoreElement, because only
     * success matters before the list reloads with the new folder.
     */
    private val postFolderAction = ActionTrigger(
        function = { folderName: String ->
            userRouteFoldersRepository.postFolder(name = folderName).ignoreElement()
                .doOnComplete { dataSource?.invalidate() }.ignorable()
        }
    ).also { it.addTo(disposables) }
    val postFolderResult: LiveData<*> = ActionResultLiveData().apply {
        addSource(postFolderAction) { value = it }
    }

    /**
     * Starts the folder creation; its outcome arrives through postFolderResult.
     */
    fun createFolder(name: String) {
        postFolderAction.triggerWith(name)
    }

    /**
     * Deletes a folder by id and reloads the list on completion, like the other actions.
     */
    private val deleteFolderAction = ActionTrigger(
        function = { folderId: Long ->
            userRouteFoldersRepository.deleteFolder(folderId = folderId)
                .doOnComplete { dataSource?.invalidate() }.ignorable()
        }
    ).also { it.addTo(disposables) }
    val deleteFolderResult: LiveData<*> = ActionResultLiveData().apply {
        addSource(deleteFolderAction) { value = it }
    }

    /**
     * Exactly the eight filter kinds that viewState maps to pager filters; any other kind would
     * reach viewState's else branch and be dropped.
     */
    override fun getSupportedFilterClasses(): Set<Class<out Filter>> =
        setOf(
            Filter.MyRouteFilter::class.java,
            Filter.OnDeviceFilter::class.java,
            Filter.DownloadedFilter::class.java,
            Filter.FoldersFilter::class.java,
            Filter.FolderFilter::class.java,
            Filter.LegacyGpxFilter::class.java,
            Filter.ActivitiesFilter::class.java,
            Filter.SortingFilter::class.java,
        )

    /**
     * Counts the routes a filter set would show. Branches are tried in order: device, downloaded,
     * folder, legacy GPX, then all routes, so with {OnDeviceFilter(7), FolderFilter(3)} only the
     * device count is returned. Remote branches request a single item and read meta.total, so the
     * count comes without loading the routes themselves.
     */
    override fun loadRoutes(filters: Set<*>): Single<Int> {
        val deviceId = filters.firstNotNullOfOrNull { it as? Filter.OnDeviceFilter }?.deviceId
        val folderId = filters.firstNotNullOfOrNull { it as? Filter.FolderFilter }?.folderId
        // Keeps only activity ids that match a known RouteActivity: activities [1, 999] with only
        // 1 defined give {1}. The result is null when there is no ActivitiesFilter at all.
        val activitiesFilter = filters.firstNotNullOfOrNull { it as? Filter.ActivitiesFilter }?.activities
            ?.mapNotNull { RouteActivity.values().find { activity -> activity.id == (it as Number).toLong() }?.id }
            ?.toSet()
        // The raw sorting id, such as "-created_at", is passed to the server unchanged.
        val sortingFilter = filters.firstNotNullOfOrNull { it as? Filter.SortingFilter }?.sorting?.id
        return when {
            deviceId != null -> {
                userDevicesRepository.getUserDeviceRoutes(
                    deviceId = deviceId,
                    pageSize = 1,
                    page = 1
                ).map { it.meta.total }
            }
            // Downloaded routes are counted in the local database rather than on the server.
            filters.firstNotNullOfOrNull { it as? Filter.DownloadedFilter }?.isEnabled == true -> {
                downloadDao.getRouteCount()
                    .subscribeOn(Schedulers.io())
            }
            folderId != null -> {
                userRouteFoldersRepository.getFolderRoutes(
                    folderId = folderId,
                    routeIds = activitiesFilter,
                    sorting = sortingFilter,
                    limit = 1,
                    offset = 1
                ).map { it.meta.total }
            }
            filters.firstNotNullOfOrNull { it as? Filter.LegacyGpxFilter }?.isEnabled == true -> {
                // first(0) takes the first count the DAO emits, or 0 if it completes without
                // emitting one.
                migrationGpxDao.getCount().first(0)
                    .subscribeOn(Schedulers.io())
            }
            else -> {
                // The remaining query parameters are passed as null, so only activities and
                // sorting narrow this total.
                userRoutesApiInterfaceImpl.getRoutes(
                    null, activitiesFilter, null, null, null, null, null,
                    sortingFilter,
                    1,
                    1
                ).map { it.meta.total }
            }
        }

    }

    private val routesPagingData: LiveData<*>
    val availableFilters: LiveData<List<Filter>>

    init {

        // Pages of 20 items, with the first load also fetching 20.
        routesPagingData = Pager(
            PagingConfig(
                pageSize = 20,
                initialLoadSize = 20
            )
        ) {
            // Each invalidation makes the Pager call this lambda again, so dataSource always
            // points at the newest source; the actions above invalidate through it.
            userRoutesPagingSourceFactory.create(
                filters = viewState,
                refreshable = false,
            ).also { dataSource = it }
        }.liveData.map { pagingData ->
            var sharedRouteFound = false
            // Runs lazily as each page arrives, turning route entries into adapter rows and
            // recording whether the shared route has been seen.
            val rows = pagingData.map { route ->
                // An entry carrying only a single folder is shown as that folder
                if (route.id == null && route.name == null && route.createdAt == null && route.folders?.size == 1) {
                    // The condition above guarantees exactly one folder, so index 0 exists.
                    RouteAdapter.Item.FolderItem(route.folders!![0])
                } else {
                    if (!sharedRouteFound) {
                        // Once a matching id is found the flag stays true, because later routes
                        // are no longer compared.
                        sharedRouteFound = route.id == sharedViewId?.toLongOrNull()
                    }
                    RouteAdapter.Item.RouteItem(route)
                }
            }
            // The map above runs as each page loads, so the flag is read once the end of the list
            // is reached (after is null there), when every loaded route has been mapped.
            rows.insertSeparators { _, after: RouteAdapter.Item? ->
                if (after == null && !sharedRouteFound) {
                    // The shared route was not among the loaded routes, so the pending shared id
                    // is cleared; the lambda always returns null, so no separator rows are
                    // actually added.
                    sharedViewId = null
                }
                null
            }
        }.cachedIn(viewModelScope)

        // Combines three lookups into the chip list; each falls back to zero or an empty set on
        // error, so one failing source still lets the others produce chips.
        availableFilters = Single.zip(
            downloadDao.getRouteCount().map {
                // Records whether any downloads exist as a side effect of the count, while passing
                // the count through unchanged.
                hasDownloads = it != 0
                it
            }.onErrorReturnItem(0),
            migrationGpxDao.getCount().first(0).onErrorReturnItem(0),
            userDevicesRepository.asyncData.onErrorReturnItem(emptySet())
        ) { downloadCount, gpxCount, deviceIds ->
            val filterList = mutableListOf<Filter>()
            // Chip order is fixed: My routes, Downloaded, Folders, On device, Legacy GPX. With 0
            // downloads, 2 GPX files and devices {5, 9} the result is My routes, Folders, On
            // device (the set's first id), Legacy GPX.
            filterList.add(Filter.MyRouteFilter(true))
            if (downloadCount > 0) {
                filterList.add(Filter.DownloadedFilter(true))
            }
            filterList.add(Filter.FoldersFilter(true))
            if (deviceIds.isNotEmpty()) {
                // Only one device chip is offered, holding the first id the set yields.
                filterList.add(Filter.OnDeviceFilter(deviceIds.first()))
            }
            if (gpxCount > 0) {
                filterList.add(Filter.LegacyGpxFilter(true))
            }
            filterList.toList()
        }.subscribeOn(Schedulers.io())
            .toFlowable()
            .toLiveData()
    }

    /**
     * Exposes the cached paged rows that the base class's consumers observe.
     */
    override fun getItems(): LiveData<*> = routesPagingData

    private var hasDownloads: Boolean = false

    /**
     * Gates the folder features on the user's capabilities.
     */
    fun hasRouteFolders() = userCapabilityRepository.hasFeature(Feature.RouteFolder)

    /**
     * Starts the folder deletion; its outcome arrives through deleteFolderResult.
     */
    fun deleteFolder(folderId: Long) {
        deleteFolderAction.triggerWith(folderId)
    }

    /**
     * Starts removal of a legacy GPX entry; observe removeGpxResult for its outcome.
     */
    fun removeGpx(gpxId: Long) {
        removeGpxAction.triggerWith(gpxId)
    }

    /**
     * Packs both ids into the pair that the action's lambda destructures as (userDeviceId, gpsId).
     */
    fun deleteDeviceRoute(userDeviceId: Long, gpsId: Long) {
        deleteDeviceRouteAction.triggerWith(userDeviceId to gpsId)
    }
}
