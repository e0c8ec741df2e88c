/*
 * Builds the route screen's category tabs and handles folder creation. combinedFilters joins a GPX
 * count and the first known device id through FilterListCombiner into a deduplicated LiveData list
 * of tabs. createFolder passes a name to triggerData, whose action posts the folder and wraps the
 * result with singleWithState. categoryFilters relays triggerData into a MediatorLiveData.
 * initialTabCategory and hasReachedFolderLimit read saved state and cached repository data
 * directly.
 */
package app.folders

import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.distinctUntilChanged
import androidx.lifecycle.toLiveData
import base.BaseViewModel
import com.welrebex.android.data.model.Feature
import com.welrebex.android.data.model.Folder
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserDevicesRepository
import com.welrebex.android.data.repository.UserRouteFoldersRepository
import com.welrebex.android.ui.base.fragment.RouteFilter
import com.welrebex.android.ui.common.viewmodel.TriggerDataLiveData
import app.database.dao.GpxDao
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.Optional
import livedata.LiveDataObserverBridge
import androidx.lifecycle.MediatorLiveData
import livedata.SourceObserver
import app.loadstate.LoadState
import app.loadstate.singleWithState
import app.notifications.PreferencesHelper
import io.reactivex.rxjava3.kotlin.addTo
import app.util.toLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import livedata.ActionTrigger

@HiltViewModel
class RouteFilterViewModel @Inject constructor(
    private val capabilitiesRepository: UserCapabilitiesRepository,
    private val routeFoldersRepository: UserRouteFoldersRepository,
    private val sharedPreferencesHelper: PreferencesHelper,
    private val savedStateHandle: SavedStateHandle,
    userDevicesRepository: UserDevicesRepository,
    migrationGpxDao: GpxDao,
) : BaseViewModel() {

    /**
     * The getter returns the saved value and then removes it, so only the first read after it is
     * set returns it and later reads return null.
     */
    val initialTabCategory: RouteFilter.CategoryFilter?
        get() = savedStateHandle.get<RouteFilter.CategoryFilter>("initialTabCategory")
            .also { savedStateHandle.remove<RouteFilter.CategoryFilter>("initialTabCategory") }

    /**
     * Each triggered name posts a new folder, and map<Any> widens the emitted Folder before
     * singleWithState wraps it. The trigger is added to compositeDisposable so it shares the view
     * model's disposal.
     */
    private val triggerData = ActionTrigger<String> {
        routeFoldersRepository.postFolder(it).map<Any> { folder -> folder }.singleWithState()
    }.also { it.addTo(compositeDisposable) }

    /**
     * Holds the load state of folder creation relayed from triggerData through the bridge. The
     * category list itself comes from combinedFilters.
     */
    val categoryFilters: LiveData<LoadState> = MediatorLiveData<LoadState>().apply {
        val bridge = LiveDataObserverBridge(this)
        addSource(triggerData, SourceObserver(bridge))
    }

    /**
     * combineLatest emits only after both sources have emitted once. A failing count becomes 0, so
     * the GPX side never errors the stream. The device side waits for refresh to complete and then
     * follows dataObservable, keeping only the newest item under backpressure; a failing refresh
     * (no connection) gives no device, so the category pages still show.
     */
    val combinedFilters = Flowable.combineLatest(
        migrationGpxDao.count
            .subscribeOn(Schedulers.io())
            .onErrorReturnItem(0)
            .map(NonZeroToBooleanMapper),
        userDevicesRepository.refresh()
            .flatMapObservable(DevicesObservableMapper(userDevicesRepository))
            .onErrorReturnItem(Optional.empty())
            .toFlowable(BackpressureStrategy.LATEST),
        FilterListCombiner
    ).toLiveData().distinctUntilChanged()

    /**
     * Each call starts one post, and nothing here drops a repeated name.
     */
    fun createFolder(name: String) {
        triggerData.triggerWith(name)
    }

    /**
     * Returns true if the maximum number of free folders has been reached.
     */
    fun hasReachedFolderLimit(): Boolean {
        // data can be null before folders load, and then the count is 0. Only folders whose isFree
        // is exactly true are counted, so a null isFree is skipped.
        val data = routeFoldersRepository.data
        val folders = data?.count { folder: Folder -> folder.isFree == true }
            ?: 0
        // For example, three cached folders of which two are free pass 2 as the current usage of
        // Feature.RouteFolder.
        return capabilitiesRepository.hasReachFeatureLimit(
            Feature.RouteFolder,
            folders
        )
    }

    /**
     * Exposes the capabilities repository's data stream as LiveData.
     */
    val capabilityState = capabilitiesRepository.dataObservable.toLiveData()

    /**
     * Reads the stored flag on every call rather than caching it.
     */
    fun isPreferenceEnabled(): Boolean {
        return sharedPreferencesHelper.createRouteOnBoardingSeen.get()
    }

    companion object

    /**
     * The four fixed tabs always come first and in this order, then OnDevice, then LegacyGpx. For
     * example, device 42 with no GPX rows gives five tabs ending in OnDevice(42).
     */
    private object FilterListCombiner :
        BiFunction<Boolean, Optional<Long>, List<RouteFilter.CategoryFilter>> {
        override fun apply(
            hasMigrationGpx: Boolean,
            hasDeviceId: Optional<Long>
        ): List<RouteFilter.CategoryFilter> {
            val options = mutableListOf(
                RouteFilter.CategoryFilter.MyRoutes,
                RouteFilter.CategoryFilter.Downloaded,
                RouteFilter.CategoryFilter.Folders,
                RouteFilter.CategoryFilter.MyDeletedRoutes,
            )
            if (hasDeviceId.isPresent) {
                options.add(RouteFilter.CategoryFilter.OnDevice(hasDeviceId.get()))
            }
            if (hasMigrationGpx) {
                options.add(RouteFilter.CategoryFilter.LegacyGpx)
            }
            return options.toList()
        }
    }

    /**
     * Ignores the set emitted by refresh and switches to repository.dataObservable, so later
     * device changes keep updating the tabs.
     */
    private class DevicesObservableMapper(val repository: UserDevicesRepository) :
        Function<Set<Long>, Observable<Optional<Long>>> {
        override fun apply(t: Set<Long>): Observable<Optional<Long>> {
            return repository.dataObservable.map(FirstDeviceOptionalMapper)
        }

        /**
         * Takes the set's first element in iteration order. An empty set gives Optional.empty,
         * which leaves out the OnDevice tab.
         */
        private object FirstDeviceOptionalMapper : Function<Set<Long>, Optional<Long>> {
            override fun apply(it: Set<Long>) = Optional.ofNullable(it.firstOrNull())
        }
    }

    /**
     * A count of 0 maps to false and any other value maps to true, so a nonzero count adds the
     * LegacyGpx tab.
     */
    private object NonZeroToBooleanMapper : Function<Int, Boolean> {
        override fun apply(t: Int): Boolean = t != 0
    }
}
