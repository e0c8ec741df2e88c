/*
 * Wraps the live tracking service in Rx streams. Starting a session emits the unwrapped tracking
 * payload, while buffer uploads and status changes are keyed by the session hash and complete
 * without a value.
 */
package api

import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.core.Single
import com.welrebex.android.data.model.LiveTracking
import com.welrebex.android.data.model.LiveTrackingBuffer
import com.welrebex.android.data.model.LiveTrackingStatus
import com.welrebex.android.data.model.LiveTrackingStatusContainer
import com.welrebex.android.data.model.RouteId
import javax.inject.Inject

class LiveTrackingRepository @Inject constructor(private val liveTrackingApiInterface: LiveTrackingService) {

    /**
     * A null id is still wrapped in RouteId, and the response envelope is reduced to its data
     * field.
     */
    fun getLiveTracking(id: Long?): Single<LiveTracking> =
            liveTrackingApiInterface.startLiveTracking(RouteId(id))
                    .map { it.data }

    fun uploadBuffer(hash: String, liveTrackBuffer: LiveTrackingBuffer): Completable =
            liveTrackingApiInterface.uploadLiveTrackingBuffer(hash, liveTrackBuffer)

    fun updateStatus(hash: String, status: LiveTrackingStatus): Completable =
            liveTrackingApiInterface.updateLiveTracking(hash, LiveTrackingStatusContainer(status))


}
