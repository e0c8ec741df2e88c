package api;

import R6.x_2;

import com.welrebex.android.data.model.ListDataResult;
import com.welrebex.android.data.model.ListDataResultWithMeta;
import com.welrebex.android.data.model.Route;

public interface DeviceApi {
    @W8.f_2("users/me/device-ids")
    @PremiumOnly
    x_2<ListDataResult<Long>> listDeviceIds();

    @W8.b_2("users/me/devices/{deviceId}")
    @PremiumOnly
    R6.b_2 deleteDevice(@W8.s_2("deviceId") long deviceId);

    /**
     * Paging is mandatory, because page and per_page are primitives.
     */
    @W8.f_2("users/me/devices/{deviceId}/routes")
    @PremiumOnly
    x_2<ListDataResultWithMeta<Route>> getDeviceRoutes(
            @W8.s_2("deviceId") long deviceId,
            @W8.t_2("page") int page,
            @W8.t_2("per_page") int perPage
    );

    /**
     * Link and unlink share the same path string and differ only in their annotation.
     */
    @W8.o_2("users/me/devices/{deviceId}/routes/{routeId}")
    @PremiumOnly
    R6.b_2 linkRoute(@W8.s_2("deviceId") long deviceId, @W8.s_2("routeId") long routeId);

    @W8.b_2("users/me/devices/{deviceId}/routes/{routeId}")
    @PremiumOnly
    R6.b_2 unlinkRoute(@W8.s_2("deviceId") long deviceId, @W8.s_2("routeId") long routeId);
}
