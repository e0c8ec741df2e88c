/*
 * Declares Retrofit endpoints for reading, finding, downloading as GPX and editing routes. The two
 * getRoutes overloads take the same optional filters. One is scoped to a map bounding box in the
 * path, and the other to a text query in the path.
 */
package com.welrebex.android.api.services;

import com.welrebex.android.api.models.route.RouteResult;
import com.welrebex.android.api.models.route.RoutesResult;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface RouteApiInterface {

    @GET("route/{id}")
    Call<RouteResult> getRoute(@Path("id") String id);

    @Streaming
    @GET("route/{id}/gpx")
    Single<Response<ResponseBody>> getRouteGpx(@Path("id") String id);

    /**
     * The filters are boxed Integers because Retrofit leaves out a query parameter whose value is
     * null. Passing only distMin=10 and nulls elsewhere sends just dist-min=10 besides the
     * activity.
     */
    @GET("route/area/{northwestLat}/{northwestLng}/{southeastLat}/{southeastLng}")
    Call<RoutesResult> getRoutes(
            @Path("northwestLat") double northwestLat,
            @Path("northwestLng") double northwestLng,
            @Path("southeastLat") double southeastLat,
            @Path("southeastLng") double southeastLng,
            @Query("activity") String activity,
            @Query("dist-min") Integer distMin,
            @Query("dist-max") Integer distMax,
            @Query("ascent-min") Integer ascentMin,
            @Query("ascent-max") Integer ascentMax,
            @Query("descent-min") Integer descentMin,
            @Query("descent-max") Integer descentMax);

    /**
     * Retrofit URL-encodes the query as it substitutes it into the path, so spaces and reserved
     * characters in it do not break the URL.
     */
    @GET("route/find/{query}")
    Call<RoutesResult> getRoutes(
            @Path("query") String query,
            @Query("activity") String activity,
            @Query("dist-min") Integer distMin,
            @Query("dist-max") Integer distMax,
            @Query("ascent-min") Integer ascentMin,
            @Query("ascent-max") Integer ascentMax,
            @Query("descent-min") Integer descentMin,
            @Query("descent-max") Integer descentMax);

    /**
     * activity and isPrivate are primitive ints, so both are always sent as form fields, unlike
     * the nullable filters above.
     */
    @FormUrlEncoded
    @PATCH("route/{id}")
    Call<com.welrebex.android.api.models.Error> patchRoute(
            @Path("id") String id,
            @Field("name") String name,
            @Field("activity") int activity,
            @Field("isPrivate") int isPrivate);
}
