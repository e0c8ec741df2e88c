package api

import R6.b_2
import R6.x_2
import com.welrebex.android.data.model.LiveTracking
import com.welrebex.android.data.model.LiveTrackingBuffer
import com.welrebex.android.data.model.LiveTrackingStatus
import com.welrebex.android.data.model.LiveTrackingStatusContainer
import com.welrebex.android.data.model.RouteId

/**
 * Unwraps response envelopes from the live tracking service.
 */
class LiveTrackingRepository(private val liveTrackingApiInterface: LiveTrackingService) {

    /**
     * A null id is passed along inside RouteId.
     */
    fun getLiveTracking(id: Long?): x_2<LiveTracking> =
            liveTrackingApiInterface.startLiveTracking(RouteId(id))
                    .z { it.data }

    fun uploadBuffer(hash: String, liveTrackBuffer: LiveTrackingBuffer): b_2 =
            liveTrackingApiInterface.uploadLiveTrackingBuffer(hash, liveTrackBuffer)

    /**
     * The status is wrapped in a container before it is sent.
     */
    fun updateStatus(hash: String, status: LiveTrackingStatus): b_2 =
            liveTrackingApiInterface.updateLiveTracking(hash, LiveTrackingStatusContainer(status))


}
