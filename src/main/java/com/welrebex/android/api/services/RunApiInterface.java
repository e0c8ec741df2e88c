/*
 * Declares Retrofit endpoints for live tracking: starting a live run, posting positions to a live
 * track by id, and adding, listing and removing user events such as SOS. startLiveRun is
 * overloaded against the same endpoint, with or without an Event body.
 */
package com.welrebex.android.api.services;

import com.welrebex.android.api.models.run.Event;
import com.welrebex.android.api.models.run.EventsResult;
import com.welrebex.android.api.models.run.LiveRunResult;
import com.welrebex.android.api.models.run.PostEvent;
import com.welrebex.android.api.models.user.UserTrace;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface RunApiInterface {

    /**
     * SOS, LiveRun
     */
    @POST("livetrack/user/event")
    Call<com.welrebex.android.api.models.Error> addUserEvent(@Body PostEvent postEvent);

    @GET("livetrack/user/event")
    Call<EventsResult> getUserEvent();

    @DELETE("livetrack/user/event/{event_id}")
    Call<com.welrebex.android.api.models.Error> removeUserEvent(@Path("event_id") String event_id);

    @POST("livetrack/{id}")
    Call<com.welrebex.android.api.models.Error> run(@Path("id") String id, @Body UserTrace.PostLive postLive);

    @POST("livetrack/initiate")
    Call<LiveRunResult> startLiveRun();

    /**
     * This uses the same endpoint as the no-argument overload, but it sends the Event as the
     * request body.
     */
    @POST("livetrack/initiate")
    Call<LiveRunResult> startLiveRun(@Body Event event);

}
