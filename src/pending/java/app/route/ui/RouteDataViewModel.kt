package app.route.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.util.toLiveData
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.UserRepository

class RouteDataViewModel(
    configRepository: ConfigRepository,
    userRepository: UserRepository
) : ViewModel() {
    private val unitState: LiveData<SystemUnit>
    private val routeColorsState: LiveData<out Pair<*, *>>

    /**
     * Both LiveData objects are built once here, so every observer shares the same streams for the
     * ViewModel's lifetime.
     */
    init {
        unitState = userRepository.dataObservable.g0 { it.preferenceUnit }.toLiveData()
        // Only the second element of each pair is transformed; the first passes through unchanged.
        routeColorsState = configRepository.routeColorsObservable
            .g0 { it.first to it.second.f() }
            .toLiveData()
    }

    fun getRouteColors(): LiveData<out Pair<*, *>> {
        return routeColorsState
    }

    fun getUnitState(): LiveData<SystemUnit> {
        return unitState
    }
}
