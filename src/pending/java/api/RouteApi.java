package api;

import R6.x_2;

import com.welrebex.android.data.model.ListDataResultWithMeta;
import com.welrebex.android.data.model.Route;

import java.util.Set;

/**
 * Boxed filters may be null, while page and per_page always carry a value.
 */
public interface RouteApi {

    /**
     * The filter list matches getDeletedRoutes parameter for parameter, and the two differ only in
     * path.
     */
    @W8.f_2("users/me/routes")
    @PremiumOnly
    x_2<ListDataResultWithMeta<Route>> getRoutes(
            @W8.t_2("name") String name,
            @W8.t_2("activities[]") Set<Long> activities,
            @W8.t_2("ascent_min") Integer minAscent,
            @W8.t_2("ascent_max") Integer maxAscent,
            @W8.t_2("length_min") Integer minLength,
            @W8.t_2("length_max") Integer maxLength,
            @W8.t_2("is_private") Boolean isPrivate,
            @W8.t_2("sort_by") String sortBy,
            @W8.t_2("page") int page,
            @W8.t_2("per_page") int perPage
    );

    @W8.f_2("users/me/deleted-routes")
    @PremiumOnly
    x_2<ListDataResultWithMeta<Route>> getDeletedRoutes(
            @W8.t_2("name") String name,
            @W8.t_2("activities[]") Set<Long> activities,
            @W8.t_2("ascent_min") Integer minAscent,
            @W8.t_2("ascent_max") Integer maxAscent,
            @W8.t_2("length_min") Integer minLength,
            @W8.t_2("length_max") Integer maxLength,
            @W8.t_2("is_private") Boolean isPrivate,
            @W8.t_2("sort_by") String sortBy,
            @W8.t_2("page") int page,
            @W8.t_2("per_page") int perPage
    );

    /**
     * Only the path id is passed, with no body or query values.
     */
    @W8.b_2("/deleted-routes/{routeId}")
    @PremiumOnly
    R6.b_2 deleteRoute(@W8.s_2("routeId") long routeId);

    @W8.n_2("/deleted-routes/{routeId}/restore")
    @PremiumOnly
    R6.b_2 restoreRoute(@W8.s_2("routeId") long routeId);
}
