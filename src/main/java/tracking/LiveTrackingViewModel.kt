package tracking

import android.location.Location
import androidx.lifecycle.LiveData
import app.util.AppConfig
import app.util.toLiveData
import base.BaseViewModel
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.local.location.LocationProvider
import com.welrebex.android.data.manager.LocationManager
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

/** The position the SOS dialog passes on: the fused provider's fixes, as the home map has them. */
@HiltViewModel
class LiveTrackingViewModel @Inject constructor(
    locationManagerFactory: LocationManager.LocationManagerFactory,
) : BaseViewModel() {
    val locationLiveData: LiveData<Location> = locationManagerFactory.create(
        LocationProvider.FUSED,
        AltitudeProvider.GPS_ELLIPSOIDAL,
        LocationManager.LocationFilter.NONE,
        AppConfig.createLocationRequest(),
        false,
    ).locationStream.toLiveData()
}
