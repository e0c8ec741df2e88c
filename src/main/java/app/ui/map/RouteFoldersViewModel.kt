/*
 * Backs the dialog that adds one or more routes to route folders. The pending folder selection
 * lives in the SavedStateHandle as routeFoldersToUpdate. addFolder and removeFolder edit it; for a
 * single route they push it at once through updateTrigger, while several routes wait for an
 * explicit triggerUpdate. createFolder posts a new folder and then selects it through addFolder.
 * Folder lists, the folders that already contain the route and feature availability come from
 * repository observables turned into LiveData. Trigger outcomes reach observers through
 * updateState and createState.
 */
package app.ui.map

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Folder
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRouteFoldersRepository
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.base.fragment.SortingDirection
import com.welrebex.android.ui.base.fragment.SortingTarget
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import livedata.ActionTrigger
import livedata.LiveDataObserverBridge
import livedata.SourceObserver
import livedata.StateMediatorLiveData
import base.BaseViewModel
import app.util.toLiveData
import app.loadstate.singleWithState
import io.reactivex.rxjava3.kotlin.addTo

@HiltViewModel
class RouteFoldersViewModel @Inject constructor(
    private val userRouteFoldersRepository: UserRouteFoldersRepository,
    private val userCapabilitiesRepository: UserCapabilitiesRepository,
    private val savedStateHandle: SavedStateHandle
) : BaseViewModel() {

    /**
     * Re-parsed on every access, so a missing or null routeIds throws wherever args is read.
     */
    private val args get() = RouteAddToListDialogArgs.fromSavedStateHandle(savedStateHandle)

    var routeFoldersToUpdate: LongArray
        /**
         * Writes go to the handle so the pending selection survives process recreation. An absent
         * value reads as an empty array, which addFolder and removeFolder treat as not yet seeded.
         */
        private set(value) {
            savedStateHandle["routeFoldersToUpdate"] = value
        }
        get() = savedStateHandle["routeFoldersToUpdate"] ?: longArrayOf()

    /**
     * Emits on each write through the setter, including the reset to an empty array after an
     * update finishes.
     */
    val routeFoldersToUpdateLiveData = savedStateHandle.getLiveData<LongArray>("routeFoldersToUpdate")

    /**
     * Each emission from the sort stream is replaced by the capabilities stream. Each capabilities
     * emission then switches to the current folder data, dropping the previous folder
     * subscription.
     */
    private val folders = userRouteFoldersRepository.sort(
        RouteFilter.Filter.SortingFilter(
            SortingTarget.LIST_NAME,
            SortingDirection.ASCENDING
        ).sortKey
    )
        .toObservable()
        .flatMap { userCapabilitiesRepository.dataObservable }
        .switchMap { userRouteFoldersRepository.dataObservable }
        .toLiveData()

    fun getFolders(): LiveData<List<Folder>> = folders

    fun isSingleRoute() = args.routeIds.size == 1

    private val routeFolderFeatureEnabled = userCapabilitiesRepository
        .dataObservable
        .map(RouteFolderFeatureMapper)
        .toLiveData()

    private val routeFolderIds = userRouteFoldersRepository
        .dataObservable
        .map { folders ->
            folders.filter { folder ->
                folder.routeIds != null && folder.routeIds.containsAll(args.routeIds.asList()) && isSingleRoute()
            }.map { it.id }.toLongArray()
        }.toLiveData().distinctUntilChanged()

    fun getRouteFolderIds() = routeFolderIds

    /**
     * The pair carries the optimistic flag and the target folder set. A single route has its
     * folder set patched and reports 1 or 0 depending on the flag. Several routes are added to
     * every folder, and the result reports the folder count, so 3 folders give 3.
     */
    private val updateTrigger = ActionTrigger { pair: Pair<Boolean, Set<Long>> ->
        val single = if (isSingleRoute()) {
            userRouteFoldersRepository.patchRouteFolders(
                args.routeIds.first(), pair.second
            ).toSingleDefault(if (pair.first) 1 else 0)
        } else {
            userRouteFoldersRepository.addFoldersRoutes(pair.second, args.routeIds.toSet())
                .toSingleDefault(pair.second.size)
        }
        single
            .observeOn(AndroidSchedulers.mainThread())
            .doOnTerminate { routeFoldersToUpdate = longArrayOf() }
            .map<Any> { it }.singleWithState()
    }.apply { addTo(compositeDisposable) }

    fun triggerUpdate(optimistic: Boolean = true) =
        updateTrigger.triggerWith(
            Pair(
                optimistic,
                routeFoldersToUpdate.asIterable().toSet()
            )
        )

    /**
     * Relays each state of the update trigger to observers of updateState.
     */
    val updateState = StateMediatorLiveData().apply { addSource(updateTrigger, SourceObserver(LiveDataObserverBridge(this))) }

    private val createTrigger = ActionTrigger { name: String ->
        userRouteFoldersRepository.postFolder(name)
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSuccess {
                // The new folder is selected right away; for a single route this also saves the
                // membership.
                addFolder(it.id)
            }
            .map<Any> { it }.singleWithState()
    }.apply { addTo(compositeDisposable) }

    fun removeFolder(newFolderId: Long) {
        // Start from the folders that already contain the route
        if (routeFoldersToUpdate.isEmpty()) {
            // If routeFolderIds has not emitted yet, the seed is empty, and the selection reduces
            // to the ids edited since.
            routeFoldersToUpdate = (routeFolderIds.value?.toSet() ?: emptySet()).toLongArray()
        }
        val newFolders = routeFoldersToUpdate.toMutableSet()
        newFolders -= newFolderId
        routeFoldersToUpdate = newFolders.toLongArray()

        if (isSingleRoute()) {
            // Passing false makes the single-route update report 0.
            triggerUpdate(false)
        }
    }

    fun addFolder(newFolderId: Long) {
        // Start from the folders that already contain the route
        if (routeFoldersToUpdate.isEmpty()) {
            routeFoldersToUpdate = (routeFolderIds.value?.toSet() ?: emptySet()).toLongArray()
        }
        val newFolders = routeFoldersToUpdate.toMutableSet()
        // Adding an id that is already selected leaves the set unchanged.
        newFolders += newFolderId
        routeFoldersToUpdate = newFolders.toLongArray()

        if (isSingleRoute()) {
            // The default optimistic value true makes the single-route update report 1.
            triggerUpdate()
        }
    }

    fun createFolder(name: String) = createTrigger.triggerWith(name)

    /**
     * Relays each state of the create trigger to observers of createState.
     */
    val createState = StateMediatorLiveData().apply { addSource(createTrigger, SourceObserver(LiveDataObserverBridge(this))) }

    fun getRouteFolderFeatureEnabled() = routeFolderFeatureEnabled

    fun hasReachedFolderLimit(): Boolean = userCapabilitiesRepository
        .hasReachFeatureLimit(Feature.RouteFolder, folders.value.orEmpty().size)

    fun hasRouteFolderFeature(): Boolean = userCapabilitiesRepository
        .hasFeature(Feature.RouteFolder)

    companion object
}
