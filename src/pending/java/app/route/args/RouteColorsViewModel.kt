package app.route.args

import androidx.lifecycle.ViewModel
import com.welrebex.android.data.repository.ConfigRepository
import app.util.toLiveData

class RouteColorsViewModel(
    configRepository: ConfigRepository
) : ViewModel() {

    val routeColors = configRepository.routeColorsObservable
        .map {
            // Keeps it.first and the first part of it.second. The rest of it.second is dropped.
            it.first to it.second.first
        }
        .toLiveData()
}
