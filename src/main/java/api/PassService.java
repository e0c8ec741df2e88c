/*
 * Requests pass points of interest for a latitude and longitude box plus a type string, each sent
 * as a query parameter, and returns them as a list result through a Single.
 */
package api;

import com.welrebex.android.data.model.ListDataResult;
import com.welrebex.android.data.model.PassPoi;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface PassService {

    @GET("passes")
    Single<ListDataResult<PassPoi>> getPasses(@Query("latitude_min") double latitude_min, @Query("latitude_max") double latitude_max,
                                           @Query("longitude_min") double longitude_min, @Query("longitude_max") double longitude_max,
                                           @Query("type") String type);
}
