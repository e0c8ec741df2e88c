/*
 * Retrofit interface for the user's own routes and their trash. getRoutes and getDeletedRoutes
 * take identical filters and paging. deleteRoute and restoreRoute act on entries under the
 * deleted-routes path. All four calls are marked @PremiumOnly.
 */
package api;

import com.welrebex.android.data.model.ListDataResultWithMeta;
import com.welrebex.android.data.model.Route;

import java.util.Set;
import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.Single;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface RouteApi {

    /**
     * Boxed filters left null are dropped from the query, so a null isPrivate sends no flag at all
     * rather than false.
     */
    @GET("users/me/routes")
    @PremiumOnly
    Single<ListDataResultWithMeta<Route>> getRoutes(
            @Query("name") String name,
            @Query("activities[]") Set<Long> activities,
            @Query("ascent_min") Integer minAscent,
            @Query("ascent_max") Integer maxAscent,
            @Query("length_min") Integer minLength,
            @Query("length_max") Integer maxLength,
            @Query("is_private") Boolean isPrivate,
            @Query("sort_by") String sortBy,
            @Query("page") int page,
            @Query("per_page") int perPage
    );

    @GET("users/me/deleted-routes")
    @PremiumOnly
    Single<ListDataResultWithMeta<Route>> getDeletedRoutes(
            @Query("name") String name,
            @Query("activities[]") Set<Long> activities,
            @Query("ascent_min") Integer minAscent,
            @Query("ascent_max") Integer maxAscent,
            @Query("length_min") Integer minLength,
            @Query("length_max") Integer maxLength,
            @Query("is_private") Boolean isPrivate,
            @Query("sort_by") String sortBy,
            @Query("page") int page,
            @Query("per_page") int perPage
    );

    /**
     * The leading slash makes this path absolute, so Retrofit resolves it against the host root
     * and drops any path segment of the base URL, unlike the relative users/me calls.
     */
    @DELETE("/deleted-routes/{routeId}")
    @PremiumOnly
    Completable deleteRoute(@Path("routeId") long routeId);

    /**
     * This path is also host-absolute because of its leading slash, and the restore is a PATCH
     * without a body.
     */
    @PATCH("/deleted-routes/{routeId}/restore")
    @PremiumOnly
    Completable restoreRoute(@Path("routeId") long routeId);
}
