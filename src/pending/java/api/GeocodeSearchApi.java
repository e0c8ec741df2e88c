package api;

import R6.x_2;

import com.welrebex.android.data.model.GeocodeResult;
import com.welrebex.android.data.model.ListDataResultWithMeta;
import com.welrebex.android.data.model.Route;

import java.util.Set;

public interface GeocodeSearchApi {

    /**
     * The annotation here carries no path string, unlike searchRoutes, and the caller passes url
     * separately. The locale is sent under Accept-Language.
     */
    @W8.f_2
    x_2<GeocodeResult> reverseGeocode(
            @W8.y_2 String url,
            @W8.t_2("lat") double latitude,
            @W8.t_2("lon") double longitude,
            @W8.i_2("Accept-Language") String locale
    );

    @W8.f_2
    x_2<GeocodeResult> geocodeByQuery(@W8.y_2 String url, @W8.t_2("q") String query, @W8.i_2("Accept-Language") String locale);

    /**
     * The corner parameters describe a box by its north-west and south-east corners. Boxed
     * parameters may be null. page and per_page are primitives, so they always carry a value.
     * activities is a Set, so duplicate ids cannot be passed.
     */
    @W8.f_2("routes")
    @PremiumOnly
    x_2<ListDataResultWithMeta<Route>> searchRoutes(
            @W8.t_2("name") String name,
            @W8.t_2("author") String ownerName,
            @W8.t_2("north_west_lat") Double northWestLatitude,
            @W8.t_2("north_west_lng") Double northWestLongitude,
            @W8.t_2("south_east_lat") Double southEastLatitude,
            @W8.t_2("south_east_lng") Double southEastLongitude,
            @W8.t_2("start_lat") Double startLatitude,
            @W8.t_2("start_lng") Double startLongitude,
            @W8.t_2("end_lat") Double endLatitude,
            @W8.t_2("end_lng") Double endLongitude,
            @W8.t_2("start_radius") Integer startRadius,
            @W8.t_2("end_radius") Integer endRadius,
            @W8.t_2("activities[]") Set<Long> activities,
            @W8.t_2("ascent_min") Integer minAscent,
            @W8.t_2("ascent_max") Integer maxAscent,
            @W8.t_2("descent_min") Integer minDescent,
            @W8.t_2("descent_max") Integer maxDescent,
            @W8.t_2("difficulty") String difficultyLevel,
            @W8.t_2("length_min") Integer minLength,
            @W8.t_2("length_max") Integer maxLength,
            @W8.t_2("is_tested_by_user") Boolean isTestedByUser,
            @W8.t_2("is_loop") Boolean isLoop,
            @W8.t_2("sort_by") String sortBy,
            @W8.t_2("page") int page,
            @W8.t_2("per_page") int perPage
    );
}
