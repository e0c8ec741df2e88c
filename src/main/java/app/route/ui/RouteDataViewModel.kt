/*
 * Exposes to the route screens, as LiveData, the user's preferred unit system and the route colour
 * settings. Both streams are mapped from repository observables once, in init, and then shared by
 * every caller of the getters.
 */
package app.route.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import app.util.toLiveData
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.repository.ConfigRepository
import com.welrebex.android.data.repository.UserRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class RouteDataViewModel @Inject constructor(
    configRepository: ConfigRepository,
    userRepository: UserRepository
) : ViewModel() {
    private val unitState: LiveData<SystemUnit>
    private val routeColorsState: LiveData<Pair<IntArray, Int>>

    init {
        // Only the user's preferenceUnit is kept from each user data emission.
        unitState = userRepository.dataObservable.map { it.preferenceUnit }.toLiveData()
        // Keeps the IntArray from the first element and the third field of the second element. The
        // pair therefore holds the colour array and one Int from the config.
        routeColorsState = configRepository.getRouteColorsObservable()
            .map { it.first to it.second.third }
            .toLiveData()
    }

    fun getRouteColors(): LiveData<Pair<IntArray, Int>> {
        return routeColorsState
    }

    fun getUnitState(): LiveData<SystemUnit> {
        return unitState
    }
}
