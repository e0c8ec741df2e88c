/*
 * Declares Retrofit endpoints for the account (login, register, terms, password recovery,
 * profile), the user's routes and favourites, recorded history, linked applications and GPS
 * devices. Login and register are each overloaded on one endpoint. One form takes credentials, and
 * the other takes a social id, an engine and an access token. Most methods return a Call the
 * caller must execute or enqueue, while the device and export endpoints return RxJava types.
 */
package com.welrebex.android.api.services;

import com.welrebex.android.api.models.config.ShareTargetResult;
import com.welrebex.android.api.models.route.RoutesResult;
import com.welrebex.android.api.models.user.UserAddTraceResult;
import com.welrebex.android.api.models.user.UserDeviceResult;
import com.welrebex.android.api.models.user.UserLoginResult;
import com.welrebex.android.api.models.user.UserTrace;
import com.welrebex.android.api.models.user.UserTraceResult;
import com.welrebex.android.api.models.user.UserTracesResult;

import io.reactivex.Completable;
import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface UserApiInterface {

    /**
     * Retrofit leaves out null form fields, so a caller can send only the fields it changes.
     * isPublic is a boxed Integer, which lets it be left out too.
     */
    @FormUrlEncoded
    @PATCH("user")
    Call<com.welrebex.android.api.models.Error> updateUser(
            @Field("username") String username,
            @Field("activity") String activity,
            @Field("isPublic") Integer isPublic);

    @GET("route")
    Call<RoutesResult> getUserRoutes();

    /**
     * The rating is a boxed Float, so a null rating is left out of the form and only the comment
     * is sent.
     */
    @POST("route/{id}/comment")
    @FormUrlEncoded
    Call<com.welrebex.android.api.models.Error> addRouteCommentRating(
            @Path("id") String id,
            @Field("comment") String comment,
            @Field("rate") Float rating);

    @DELETE("route/{id}")
    Call<com.welrebex.android.api.models.Error> removeRoute(@Path("id") String id);

    /**
     * Unlike most methods here, this returns a Single, which needs the RxJava call adapter and
     * runs only when subscribed.
     */
    @POST("device/{deviceId}/route/{routeId}")
    Single<UserDeviceResult> exportRouteToDevice(@Path("deviceId") String deviceId, @Path("routeId") String routeId);

    @POST("route/{id}/application/{application_id}")
    Completable exportRouteToApplication(@Path("id") String id, @Path("application_id") String application_id);

    /**
     * Route Application
     */
    @POST("user/application/{id}")
    @FormUrlEncoded
    Call<ShareTargetResult> addApplication(
            @Path("id") String id,
            @Field("redirect_url") String redirectUrl);

    @DELETE("user/application/{id}")
    Call<com.welrebex.android.api.models.Error> removeApplication(@Path("id") String id);

    /**
     * Historic
     */
    @GET("historic")
    Call<UserTracesResult> getTraces();

    @POST("historic")
    Call<UserAddTraceResult> addTrace(@Body UserTrace.PostTrace postTrace);

    @DELETE("historic/{id}")
    Call<com.welrebex.android.api.models.Error> removeTrace(@Path("id") String id);

    @FormUrlEncoded
    @PATCH("historic/{id}")
    Call<com.welrebex.android.api.models.Error> patchTrace(
            @Path("id") String id,
            @Field("name") String name,
            @Field("activity") int activity);

    @FormUrlEncoded
    @POST("historic/{id}/publish")
    Call<com.welrebex.android.api.models.Error> publishTrace(
            @Path("id") String traceId,
            @Field("isPrivate") int isPrivate);

    /**
     * The privacy form field here is named is_private, while patchRoute and publishTrace send
     * isPrivate. The names must match what the server reads.
     */
    @FormUrlEncoded
    @POST("historic/{id}/application/{application_id}")
    Call<com.welrebex.android.api.models.Error> shareApplication(
            @Path("id") String id,
            @Path("application_id") String application_id,
            @Field("is_private") int isPrivate);


    /**
     * This fetches one trace from its filtered sub-resource under historic, while getTraces lists
     * all of them.
     */
    @GET("historic/{id}/filtered")
    Call<UserTraceResult> getTrace(@Path("id") String id);

    /**
     * User GPS Route
     */
    @GET("device/route")
    Call<RoutesResult> getUserGpsRoutes();

    @DELETE("device/{deviceId}/route/{routeId}")
    Call<com.welrebex.android.api.models.Error> deleteGpsRoute(@Path("deviceId") String deviceId, @Path("routeId") String routeId);

    @GET("route/favorite")
    Call<RoutesResult> getUserFavoriteRoutes();
    @POST("route/favorite/{id}")
    Call<com.welrebex.android.api.models.Error> addFavoriteRoute(@Path("id") String id);
    @DELETE("route/favorite/{id}")
    Call<com.welrebex.android.api.models.Error> removeFavoriteRoute(@Path("id") String id);

    /**
     * The language field travels with the email, alongside the same field sent by signIn and
     * signUp.
     */
    @FormUrlEncoded
    @POST("user/password/recover")
    Call<com.welrebex.android.api.models.Error> recoverPassword(
            @Field("email") String email,
            @Field("language") String language);

    @POST("device/{id}")
    Single<UserDeviceResult> addDevice(@Path("id") String deviceId);

    @DELETE("device/{id}")
    Single<UserDeviceResult> deleteDevice(@Path("id") String deviceId);

    @GET("device")
    Single<UserDeviceResult> getDevices();

    /**
     * Both signIn overloads post to user/login and differ only in their form fields. Java picks
     * one by argument types: five Strings here, against a String, an int and four Strings below.
     * The device field is sent under the exact spelling deviceUiid.
     */
    @FormUrlEncoded
    @POST("user/login")
    Call<UserLoginResult> signIn(
            @Field("login") String login,
            @Field("password") String password,
            @Field("language") String language,
            @Field("deviceModel") String deviceModel,
            @Field("deviceUiid") String deviceUiid);

    @FormUrlEncoded
    @POST("user/login")
    Call<UserLoginResult> signIn(
            @Field("socialId") String socialId,
            @Field("socialEngineId") int socialEngineId,
            @Field("socialAccessToken") String socialAccessToken,
            @Field("language") String language,
            @Field("deviceModel") String deviceModel,
            @Field("deviceUiid") String deviceUiid);

    /**
     * This follows the same pattern as signIn: the email form and the social form both go to
     * user/register. The int socialEngineId tells the two overloads apart.
     */
    @FormUrlEncoded
    @POST("user/register")
    Call<UserLoginResult> signUp(
            @Field("email") String email,
            @Field("password") String password,
            @Field("language") String language);

    @FormUrlEncoded
    @POST("user/register")
    Call<UserLoginResult> signUp(
            @Field("socialId") String socialId,
            @Field("socialEngineId") int socialEngineId,
            @Field("socialAccessToken") String socialAccessToken,
            @Field("language") String language);

    /**
     * acceptTerms sends no body and returns a UserLoginResult, the same type as login and
     * register.
     */
    @POST("user/terms/accept")
    Call<UserLoginResult> acceptTerms();

}
