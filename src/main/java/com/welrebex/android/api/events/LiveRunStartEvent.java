/*
 * Event to start a live run for a given run Event; success carries a LiveRunResult and failure the
 * shared code-and-message shape.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.run.Event;
import com.welrebex.android.api.models.run.LiveRunResult;

public class LiveRunStartEvent extends BaseApiEvent {

    /**
     * Preset failure with code -1 and custom code 0.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Live run start unknown error", -1, 0);

    private Event event;

    public LiveRunStartEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }

    public void setEvent(Event event) {
        this.event = event;
    }

    public static class OnSuccess extends _OnSuccess<LiveRunResult> {

        public OnSuccess(LiveRunResult response) {
            super(response);
        }
    }

    public static class OnFailed extends _OnFailed {

        public OnFailed(String errorMessage, int code, int customCode) {
            super(code, customCode, errorMessage);
        }
    }
}
