/*
 * Holds the body of a live-tracking response: a LiveTrack payload and an Error, either of which
 * stays null until it is set.
 */
package com.welrebex.android.api.models.run;

import com.welrebex.android.api.models.Error;

public class LiveRunResult {

    private LiveTrack livetrack;
    private Error error;

    public LiveTrack getLivetrack() {
        return livetrack;
    }

    public void setLivetrack(LiveTrack livetrack) {
        this.livetrack = livetrack;
    }

    public Error getErrorResult() {
        return error;
    }

    public void setErrorResult(Error error) {
        this.error = error;
    }
}
