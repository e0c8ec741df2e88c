/*
 * Retrofit interface for the user's devices: list device ids, delete a device, and page through,
 * link or unlink the routes attached to one. Linking and unlinking share the
 * devices/{deviceId}/routes/{routeId} path and differ only by POST versus DELETE. All calls are
 * marked @PremiumOnly.
 */
package api;

import com.welrebex.android.data.model.ListDataResult;
import com.welrebex.android.data.model.ListDataResultWithMeta;
import com.welrebex.android.data.model.Route;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface DeviceApi {
    @GET("users/me/device-ids")
    @PremiumOnly
    Single<ListDataResult<Long>> listDeviceIds();

    @DELETE("users/me/devices/{deviceId}")
    @PremiumOnly
    Completable deleteDevice(@Path("deviceId") long deviceId);

    /**
     * page and perPage are primitive ints, so both are always sent in the query, even when they
     * are 0.
     */
    @GET("users/me/devices/{deviceId}/routes")
    @PremiumOnly
    Single<ListDataResultWithMeta<Route>> getDeviceRoutes(
            @Path("deviceId") long deviceId,
            @Query("page") int page,
            @Query("per_page") int perPage
    );

    @POST("users/me/devices/{deviceId}/routes/{routeId}")
    @PremiumOnly
    Completable linkRoute(@Path("deviceId") long deviceId, @Path("routeId") long routeId);

    @DELETE("users/me/devices/{deviceId}/routes/{routeId}")
    @PremiumOnly
    Completable unlinkRoute(@Path("deviceId") long deviceId, @Path("routeId") long routeId);
}
