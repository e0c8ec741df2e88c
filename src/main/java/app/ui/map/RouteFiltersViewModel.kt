/*
 * Keeps the route filters being edited in saved state under "filters", readable as a list and as
 * LiveData, next to the user's unit, activities and capabilities. A snapshot taken at construction
 * is what edits made through replaceFilter are compared against, and it is the last fallback for
 * the custom date range.
 */
package app.ui.map

import android.os.Parcelable
import androidx.lifecycle.LiveData
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import app.util.toLiveData
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.data.repository.UserCapabilitiesRepository
import com.welrebex.android.data.repository.UserRepository
import com.welrebex.android.ui.base.fragment.Period
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import com.welrebex.android.ui.base.fragment.RouteFilter.Filter
import java.time.LocalDate

@HiltViewModel
class RouteFiltersViewModel @Inject constructor(
    private val userRepository: UserRepository,
    private val savedStateHandle: SavedStateHandle,
    capabilityRepository: UserCapabilitiesRepository
) : ViewModel() {

    val unitLiveData: LiveData<SystemUnit> = userRepository.dataObservable.toLiveData()
        .map { data -> data.preferenceUnit }
    /**
     * Observes the same saved key that the filters setter writes, so replaceFilter reaches
     * observers.
     */
    val filtersLiveData: LiveData<List<Filter>> = savedStateHandle.getLiveData<Array<Parcelable?>?>("filters")
        .map { parcelables -> parcelables!!.map { it as Filter }.toTypedArray() }
        .map { filters -> filters.toList() }
    val capabilitiesLiveData = capabilityRepository.dataObservable.toLiveData()

    /**
     * Runs the filters getter once at construction, so it holds the saved list as it was when the
     * view model was created.
     */
    private val currentFilters = filters

    var customDateRange: Pair<LocalDate?, LocalDate?>
        get() = savedStateHandle["customDateRange"]
            ?: filters.dateRange
            ?: currentFilters.dateRange
            ?: (null to null)
        set(value) {
            savedStateHandle["customDateRange"] = value
        }

    val activityIds: Set<Long> get() =
        userRepository.data?.activities?.mapNotNull { act -> act.id }?.toSet().orEmpty()

    fun hasFilterChanges() = filters != currentFilters
    fun replaceFilter(filter: Filter) {
        // Replaces every element of exactly the same class; if none matches, the filter is not
        // added.
        filters = filters.map { if (it::class.java == filter::class.java) filter else it }
    }

    /**
     * Evaluates the start and end of the first date filter that has a custom period. It is null
     * when there is no such filter or its period is another kind.
     */
    private val List<Filter>.dateRange get(): Pair<LocalDate?, LocalDate?>? =
        (filterIsInstance<Filter.DateRangeFilter>().firstOrNull()?.period as? Period.CustomRange)
            ?.let {
                it.start?.invoke() to it.end?.invoke()
            }

    var filters: List<Filter>
        get() = savedStateHandle.get<Array<Parcelable?>>("filters")?.map { it as Filter }?.toTypedArray()?.toList().orEmpty()
        set(value) {
            savedStateHandle["filters"] = value.toTypedArray()
        }

    val systemUnit: SystemUnit get() = userRepository.data?.preferenceUnit.getOrDefault()
}
