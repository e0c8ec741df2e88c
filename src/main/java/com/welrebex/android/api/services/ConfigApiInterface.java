/*
 * Declares Retrofit endpoints for fetching the app configuration and for listing, adding and
 * removing mobile subscription plans. Most calls return a Call that the caller must execute or
 * enqueue. getAllSubscriptions returns an RxJava Single, which needs an RxJava call adapter on the
 * Retrofit instance.
 */
package com.welrebex.android.api.services;

import com.welrebex.android.api.ApiRequestManager;
import com.welrebex.android.api.models.config.AddSubscriptionsResult;
import com.welrebex.android.api.models.config.ConfigResult;
import com.welrebex.android.api.models.user.UserAllPurchases;

import io.reactivex.Single;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ConfigApiInterface {

    @GET("config")
    Call<ConfigResult> getConfig(
            @Query("target") int target,
            @Query("language") String language,
            @Query("version") int version);

    @GET("subscription/available")
    Single<UserAllPurchases> getAllSubscriptions();

    @POST("subscription/plan/mobile")
    Call<AddSubscriptionsResult> addSubscriptions(@Body ApiRequestManager.PostSubscriptions postSubscriptions);

    @DELETE("subscription/plan/mobile")
    Call<AddSubscriptionsResult> deleteSubscription(@Query("plan") String plan);

}
