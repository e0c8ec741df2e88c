/*
 * Declares Retrofit endpoints for community points of interest and for passes, looked up inside a
 * map area or along a route. The area endpoints take a bounding box as its northwest and southeast
 * corners. Community POIs put the corners in the path, while passes send them in the query string.
 */
package com.welrebex.android.api.services;

import static java.lang.annotation.RetentionPolicy.SOURCE;

import androidx.annotation.StringDef;

import com.welrebex.android.api.models.poi.PassResult;
import com.welrebex.android.api.models.poi.Poi;
import com.welrebex.android.api.models.poi.PoisResult;

import io.reactivex.Single;

import java.lang.annotation.Retention;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface PoiApiInterface {

    /**
     * These two values are the only ones PassType allows for the type parameter of getPassPois.
     */
    String ON_ROAD = "onroad";
    String OFF_ROAD = "offroad";

    /**
     * Source retention means Android lint checks the annotation but it is gone at runtime, so any
     * string still compiles and is sent as the type.
     */
    @Retention(SOURCE)
    @StringDef({ON_ROAD, OFF_ROAD})
    @interface PassType{ }

    /**
     * Community Poi
     */
    @GET("communitypoi/area/{northwestLat}/{northwestLng}/{southeastLat}/{southeastLng}")
    Single<PoisResult> getCommunityPois(
            @Path("northwestLat") double northwestLat,
            @Path("northwestLng") double northwestLng,
            @Path("southeastLat") double southeastLat,
            @Path("southeastLng") double southeastLng);

    /**
     * The encoded route shape travels in a form-encoded POST body, which keeps a long polyline out
     * of the URL.
     */
    @FormUrlEncoded
    @POST("communitypoi/polyline")
    Call<PoisResult> getRoutePois(@Field("shapeEncoded") String shapeEncoded);

    /**
     * The id is a primitive int, so it is always sent as a form field together with the two
     * coordinates.
     */
    @FormUrlEncoded
    @POST("communitypoi")
    Call<com.welrebex.android.api.models.Error> addCommunityPoi(@Field("id") int id,
                                @Field("latitude") double latitude,
                                @Field("longitude") double longitude);

    @PATCH("communitypoi")
    Call<com.welrebex.android.api.models.Error> updateCommunityPoi(@Body Poi.PatchPois patchPois);

    /**
     * Pass
     */
    @GET("pass")
    Single<PassResult> getPassPois(
            @Query("northwestLat") double northwestLat,
            @Query("northwestLng") double northwestLng,
            @Query("southeastLat") double southeastLat,
            @Query("southeastLng") double southeastLng,
            @PassType @Query("type") String type
    );

}
