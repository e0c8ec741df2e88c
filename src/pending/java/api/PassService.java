package api;

import R6.x_2;

import com.welrebex.android.data.model.ListDataResult;
import com.welrebex.android.data.model.PassPoi;

public interface PassService {

    /**
     * Queries a latitude/longitude box given as four separate bounds, plus a type filter.
     */
    @W8.f_2("passes")
    x_2<ListDataResult<PassPoi>> getPasses(@W8.t_2("latitude_min") double latitude_min, @W8.t_2("latitude_max") double latitude_max,
                                           @W8.t_2("longitude_min") double longitude_min, @W8.t_2("longitude_max") double longitude_max,
                                           @W8.t_2("type") String type);
}
