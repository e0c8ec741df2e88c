/*
 * Declares RxJava-based Retrofit endpoints for routes and their reviews, reports and media, for
 * recorded history, for search, for notifications and the user profile, and for geocoding. Calls
 * that need only success or failure return a Completable, which discards the body. The others
 * return a Single. Paths that start with a slash resolve against the host root, which drops any
 * path in the base URL, while saveRoute and createRoute stay relative to it.
 */
package com.welrebex.android.api.services;

import com.welrebex.android.api.models.GeocodeResult;
import com.welrebex.android.api.models.Report;
import com.welrebex.android.api.models.route.PostRouteFeedback;
import com.welrebex.android.api.models.route.Route;
import com.welrebex.android.api.models.route.RouteCount;
import com.welrebex.android.api.models.route.RouteFeedbackList;
import com.welrebex.android.api.models.route.RouteMedia;
import com.welrebex.android.api.models.route.RouteMedias;
import com.welrebex.android.api.models.route.RouteResult;
import com.welrebex.android.api.models.route.RouteSearch;
import com.welrebex.android.api.models.route.RoutesResult;
import com.welrebex.android.api.models.route.Routing;
import com.welrebex.android.api.models.route.SaveRouteContainer;
import com.welrebex.android.api.models.user.NotificationRead;
import com.welrebex.android.api.models.user.NotificationResult;
import com.welrebex.android.api.models.user.UserProfile;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface RxApiInterface {

    /**
     * Route
     */
    @POST("route")
    Single<String> saveRoute(@Body SaveRouteContainer saveRoute);

    @POST("/historic/{id}/route")
    Completable transferHistoric(@Path("id") String id, @Body Route route);

    @POST("route/direction")
    Single<RouteResult> createRoute(@Body Routing routing);

    @GET("/route/{id}/review")
    Single<RouteFeedbackList> getRouteFeedback(@Path("id") String id);

    @POST("/route/{id}/review")
    Completable postRouteFeedback(@Path("id") String id, @Body PostRouteFeedback postRouteFeedback);

    @POST("/route/{id}/report")
    Completable reportRoute(@Path("id") String id, @Body Report r);

    @POST("/route/{id}/media")
    Single<RouteMedias> addRouteMedias(@Path("id") String id, @Body RouteMedias medias);

    @POST("/historic/{id}/media")
    Single<RouteMedias> addHistoricMedias(@Path("id") String id, @Body RouteMedias medias);

    @DELETE("/route/{id}/media/{mediaId}")
    Completable deleteRouteMedia(@Path("id") String id, @Path("mediaId") String mediaId);

    @DELETE("/historic/{id}/media/{mediaId}")
    Completable deleteHistoricMedia(@Path("id") String id, @Path("mediaId") String mediaId);

    /**
     * The concatenation is a compile-time constant, so it is allowed as an annotation value and
     * yields the same path as a single literal.
     */
    @POST("/route/{id}/media/{mediaId}" + "/report")
    Completable reportRouteMedia(@Path("id") String id, @Path("mediaId") String mediaId, @Body Report report);

    /**
     * The file is sent as multipart/form-data, and the caller builds the part, including its name
     * and media type.
     */
    @Multipart
    @POST("/upload/media")
    Single<RouteMedia> uploadMedia(@Part MultipartBody.Part file);

    /**
     * The search and its count take the same RouteSearch body, so one object can drive both
     * requests.
     */
    @POST("/route/search")
    Single<RoutesResult> routeSearch(@Body RouteSearch search);

    @POST("/route/search/count")
    Single<RouteCount> routeSearchCount(@Body RouteSearch search);

    @GET("/route/search/recent")
    Single<List<RouteSearch>> getLastRouteSearches();


    /**
     * Historic
     */
    @GET("/historic/{id}" + "/gpx")
    Single<ResponseBody> getHistoricGpx(@Path("id") String id);


    /**
     * User
     */
    @GET("/user/notification")
    Single<NotificationResult> getUserNotification();

    @POST("/user/notification/read")
    Completable setUserNotificationRead(@Body NotificationRead notificationRead);

    @PATCH("/user/profile")
    Completable patchUser(@Body UserProfile userProfile);

    @GET("/user/email/resend/confirm")
    Completable sendConfirmationAgain();

    @DELETE("/user")
    Completable deleteUser();


    /**
     * Geocode
     */
    @GET("https://geocoder.example/reverse?limit=5")
    Single<GeocodeResult> geocodeGetFromLatLng(
            @Query("lat") Double Latitude,
            @Query("lon") Double Longitude
    );

    @GET("https://geocoder.example/photon?limit=5&osm_tag=!boundary&osm_tag=!office")
    Single<GeocodeResult> geocodeGetFromName(@Query("q") String q);


    /**
     * Other
     */
    @GET
    Completable testSpeed(@Url String url);

}
