package api;

import R6.x_2;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.LiveTracking;
import com.welrebex.android.data.model.LiveTrackingBuffer;
import com.welrebex.android.data.model.LiveTrackingStatusContainer;
import com.welrebex.android.data.model.RouteId;

public interface LiveTrackingService {

    @PremiumOnly
    @W8.o_2("livetracks")
    x_2<DataResult<LiveTracking>> startLiveTracking(@W8.a_2 RouteId routeId);

    /**
     * Updates and buffer uploads are addressed by the hash, not by the RouteId that started
     * tracking.
     */
    @PremiumOnly
    @W8.n_2("livetracks/{hash}")
    R6.b_2 updateLiveTracking(@W8.s_2("hash") String hash, @W8.a_2 LiveTrackingStatusContainer liveTrackingStatusContainer);

    /**
     * Buffers go to a nested path under the same hash.
     */
    @PremiumOnly
    @W8.o_2("livetracks/{hash}/buffers")
    R6.b_2 uploadLiveTrackingBuffer(@W8.s_2("hash") String hash, @W8.a_2 LiveTrackingBuffer liveTrackingBuffer);
}
