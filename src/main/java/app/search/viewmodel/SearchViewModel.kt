/*
 * Backs a search screen with three things: the last known device location, the current user, and
 * onboarding flags from preferences. A location source built from the request returned by
 * enableVoiceFeedback() reads the last location and maps it to a Mapbox Point. The result is
 * wrapped by singleWithState and fed into triggerData, and mediator re-publishes it as results.
 * refresh() starts a new lookup. User fields are read from the latest value of userLiveData.
 */
package app.search.viewmodel

import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import app.loadstate.singleWithState
import app.location.FusedLocationSource
import app.notifications.PreferencesHelper
import app.util.AppConfig.createLocationRequest as enableVoiceFeedback
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import app.util.toLiveData
import app.util.toPoint
import com.mapbox.geojson.Point
import com.welrebex.android.data.model.User
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.common.viewmodel.TriggerLiveData
import io.reactivex.rxjava3.functions.Function
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit

@HiltViewModel
internal class SearchViewModel @Inject constructor(
    sharedPreferencesHelper: PreferencesHelper,
    savedStateHandle: SavedStateHandle,
    userRepository: UserRepository,
    locationFusedProviderFactory: FusedLocationSource.Factory,
) : ViewModel() {
    private val sharedPreferencesHelper: PreferencesHelper = sharedPreferencesHelper
    private val savedStateHandle: SavedStateHandle = savedStateHandle

    /**
     * Stored in savedStateHandle under "searchActivities", so it survives recreation of the
     * ViewModel; it reads as null until something sets it.
     */
    var searchActivities: LongArray?
        get() = savedStateHandle.get<LongArray>("searchActivities")
        set(ids) {
            savedStateHandle.set("searchActivities", ids)
        }

    /**
     * 将[Location]转换为[Point]的[Function]。
     */
    private object LocationToPointMapper : Function<Location, Point> {
        /**
         * Used as the map step of the last-location Single, so every location it emits becomes a
         * Point before being wrapped with its load state.
         */
        override fun apply(location: Location): Point {
            return location.toPoint()
        }
    }

    /**
     * [refresh]将刷新到目前为止被视为“最后位置”的东西。
     */
    private val triggerData =
        TriggerLiveData(
            locationFusedProviderFactory.createWithDefaults(
                enableVoiceFeedback()
            )
                .lastLocationSingle
                .map(LocationToPointMapper)
                .toSingle().cast(Any::class.java)
                .singleWithState().cast(Any::class.java),
            TriggerLiveData.AutoTriggerPolicy.NEVER, 0L, TimeUnit.MILLISECONDS, Schedulers.computation()
        )

    /**
     * 转发[triggerData]的每个结果。
     */
    private val mediator: MediatorLiveData<Any?> = MediatorLiveData<Any?>()

    init {
        // The MediatorLiveData only observes triggerData while results has an active observer, so
        // emissions reach results only while it is observed.
        mediator.addSource(triggerData) { data: Any? ->
            mediator.setValue(
                data
            )
        }
    }

    val results: LiveData<Any?>
        /**
         * 最后位置请求的结果。
         */
        get() = mediator

    /**
     * Reads the createRouteOnBoardingSeen preference on every access, so it reflects the current
     * stored value rather than a cached one.
     */
    val isSyncEnabled: Boolean
        get() = sharedPreferencesHelper.createRouteOnBoardingSeen.get()

    /**
     * 刷新结果。
     */
    fun refresh() {
        // Each call asks triggerData for a new run of the last-location Single, and the wrapped
        // outcome then arrives through results.
        triggerData.trigger()
    }

    fun markFirstRunDone() {
        sharedPreferencesHelper.initialOnBoardingSeen.set(true)
    }

    /**
     * Converts the repository's data observable once, when the ViewModel is built; the getters
     * below read its latest value.
     */
    private val userLiveData: LiveData<User> = userRepository.dataObservable.toLiveData()

    val user: LiveData<User>
        get() = userLiveData

    /**
     * False both while no user has been emitted yet and when the user's flag is false; the same
     * holds for the two getters below.
     */
    val hasCreatedRoutes: Boolean
        get() = userLiveData.value?.hasCreatedRoutes == true

    val hasRoute: Boolean
        get() = userLiveData.value?.hasRoute == true

    val hasRoutesInFavoritesOrFolders: Boolean
        get() = userLiveData.value?.hasRoutesInFavoritesOrFolders == true
}
