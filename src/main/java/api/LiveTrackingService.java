/*
 * Live-tracking endpoints over RxJava 3. One POST opens a session for a RouteId and returns
 * LiveTracking data. The other two address a session by a hash placed in the path: one patches its
 * status and one posts a buffer, and both complete without a body. All three carry PremiumOnly.
 */
package api;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.LiveTracking;
import com.welrebex.android.data.model.LiveTrackingBuffer;
import com.welrebex.android.data.model.LiveTrackingStatusContainer;
import com.welrebex.android.data.model.RouteId;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface LiveTrackingService {

    @PremiumOnly
    @POST("livetracks")
    Single<DataResult<LiveTracking>> startLiveTracking(@Body RouteId routeId);

    @PremiumOnly
    @PATCH("livetracks/{hash}")
    Completable updateLiveTracking(@Path("hash") String hash, @Body LiveTrackingStatusContainer liveTrackingStatusContainer);

    @PremiumOnly
    @POST("livetracks/{hash}/buffers")
    Completable uploadLiveTrackingBuffer(@Path("hash") String hash, @Body LiveTrackingBuffer liveTrackingBuffer);
}
