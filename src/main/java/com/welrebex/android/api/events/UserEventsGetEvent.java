/*
 * Request to fetch the user's events with no parameters; success wraps an EventsResult. OnFailed
 * passes its message to the superclass after status and display message, and UNKNOWN_ERROR is
 * prebuilt at status -1, 0.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.run.EventsResult;

public class UserEventsGetEvent extends BaseApiEvent {
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Get events unknown error", -1, 0);

    public static class OnSuccess extends _OnSuccess<EventsResult> {
        public OnSuccess(EventsResult result) {
            super(result);
        }
    }

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int status, int displayMessage) {
            super(status, displayMessage, message);
        }
    }
}
