/*
 * Retrofit interface mixing geocoding lookups with route search. The two geocode calls take a full
 * URL from the caller, so they can reach a host other than the base URL, and they pass the locale
 * as an Accept-Language header. searchRoutes is a relative @PremiumOnly call to routes with many
 * optional filters.
 */
package api;

import com.welrebex.android.data.model.GeocodeResult;
import com.welrebex.android.data.model.ListDataResultWithMeta;
import com.welrebex.android.data.model.Route;

import java.util.Set;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface GeocodeSearchApi {

    @GET
    Single<GeocodeResult> reverseGeocode(
            @Url String url,
            @Query("lat") double latitude,
            @Query("lon") double longitude,
            @Header("Accept-Language") String locale
    );

    @GET
    Single<GeocodeResult> geocodeByQuery(@Url String url, @Query("q") String query, @Header("Accept-Language") String locale);

    /**
     * Every filter is a boxed type, a String or a Set, so passing null omits it from the query. A
     * search with only name set sends just name plus page and per_page, because those two are
     * primitive ints and are always present.
     */
    @GET("routes")
    @PremiumOnly
    Single<ListDataResultWithMeta<Route>> searchRoutes(
            @Query("name") String name,
            @Query("author") String ownerName,
            @Query("north_west_lat") Double northWestLatitude,
            @Query("north_west_lng") Double northWestLongitude,
            @Query("south_east_lat") Double southEastLatitude,
            @Query("south_east_lng") Double southEastLongitude,
            @Query("start_lat") Double startLatitude,
            @Query("start_lng") Double startLongitude,
            @Query("end_lat") Double endLatitude,
            @Query("end_lng") Double endLongitude,
            @Query("start_radius") Integer startRadius,
            @Query("end_radius") Integer endRadius,
            @Query("activities[]") Set<Long> activities,
            @Query("ascent_min") Integer minAscent,
            @Query("ascent_max") Integer maxAscent,
            @Query("descent_min") Integer minDescent,
            @Query("descent_max") Integer maxDescent,
            @Query("difficulty") String difficultyLevel,
            @Query("length_min") Integer minLength,
            @Query("length_max") Integer maxLength,
            @Query("is_tested_by_user") Boolean isTestedByUser,
            @Query("is_loop") Boolean isLoop,
            @Query("sort_by") String sortBy,
            @Query("id") String id,
            @Query("page") int page,
            @Query("per_page") int perPage
    );
}
