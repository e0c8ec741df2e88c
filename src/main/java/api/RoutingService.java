/*
 * Routing endpoints over RxJava 3: getDirection posts a RouteShape and returns a RoutingResult,
 * and createRoute posts a full Route and returns only a RouteId. Both carry PremiumOnly.
 */
package api;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.Route;
import com.welrebex.android.data.model.RouteId;
import com.welrebex.android.data.model.RouteShape;
import com.welrebex.android.data.remote.RoutingResult;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface RoutingService {

    @PremiumOnly
    @POST("routing/direction")
    Single<DataResult<RoutingResult>> getDirection(@Body RouteShape routeShape);

    @PremiumOnly
    @POST("routes")
    Single<DataResult<RouteId>> createRoute(@Body Route route);
}
