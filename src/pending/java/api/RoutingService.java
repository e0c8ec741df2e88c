package api;

import R6.x_2;

import com.welrebex.android.data.model.DataResult;
import com.welrebex.android.data.model.Route;
import com.welrebex.android.data.model.RouteId;
import com.welrebex.android.data.model.RouteShape;
import com.welrebex.android.data.remote.RoutingResult;

public interface RoutingService {

    /**
     * The route shape travels as the request body.
     */
    @PremiumOnly
    @W8.o_2("routing/direction")
    x_2<DataResult<RoutingResult>> getDirection(@W8.a_2 RouteShape routeShape);

    /**
     * Returns only the new RouteId, not the stored Route.
     */
    @PremiumOnly
    @W8.o_2("routes")
    x_2<DataResult<RouteId>> createRoute(@W8.a_2 Route route);
}
