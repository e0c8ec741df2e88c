package tracking

import android.content.ContentResolver
import android.location.Location
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.notifications.PreferencesHelper
import app.util.AppConfig
import app.util.toLiveData
import com.welrebex.android.data.ResultAsyncState
import com.welrebex.android.data.local.location.AltitudeProvider
import com.welrebex.android.data.local.location.LocationProvider
import com.welrebex.android.data.manager.LiveTrackingManager
import com.welrebex.android.data.manager.LocationManager
import com.welrebex.android.data.manager.RecordingManager
import com.welrebex.android.data.model.LiveTracking
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import viewmodel.BaseViewModel

/**
 * The position the SOS dialog passes on (the fused provider's fixes, as the home map has them),
 * and the live tracking the live-tracking dialog shares: the link of the running recording.
 */
@HiltViewModel
class LiveTrackingViewModel @Inject constructor(
    locationManagerFactory: LocationManager.LocationManagerFactory,
    private val recordingManager: RecordingManager,
    liveTrackingManager: LiveTrackingManager,
    contentResolver: ContentResolver,
    sharedPreferencesHelper: PreferencesHelper,
) : BaseViewModel(liveTrackingManager, contentResolver, sharedPreferencesHelper) {
    val locationLiveData: LiveData<Location> = locationManagerFactory.create(
        LocationProvider.FUSED,
        AltitudeProvider.GPS_ELLIPSOIDAL,
        LocationManager.LocationFilter.NONE,
        AppConfig.createLocationRequest(),
        false,
    ).locationStream.toLiveData()

    fun currentTracking(): LiveTracking? = tracking

    /** The position goes out while the recording runs; a paused one keeps its link. */
    fun isSharing(): Boolean = tracking != null && !recordingManager.isPaused

    /** A new tracking is shared for the followed route, if any. */
    fun defaultSettings(): Long? = liveTrackingManager.currentRoute?.id

    fun startSharing(routeId: Long?) = startTracking(routeId)

    fun stopSharing() = stopTracking()

    /** The start and the stop requests' states. */
    fun trackingState(): LiveData<ResultAsyncState<*>> = MediatorLiveData<ResultAsyncState<*>>().apply {
        addSource(trackingState) { value = it }
        addSource(trackingError) { value = it }
    }
}
