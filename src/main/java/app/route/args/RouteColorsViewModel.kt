/*
 * Exposes the config repository's route colors as LiveData, reducing each emitted pair to its
 * first value and the first part of its second.
 */
package app.route.args

import androidx.lifecycle.ViewModel
import com.welrebex.android.data.repository.ConfigRepository
import app.util.toLiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

@HiltViewModel
class RouteColorsViewModel @Inject constructor(
    configRepository: ConfigRepository
) : ViewModel() {

    val routeColors = configRepository.getRouteColorsObservable()
        .map {
            it.first to it.second.first
        }
        .toLiveData()
}
