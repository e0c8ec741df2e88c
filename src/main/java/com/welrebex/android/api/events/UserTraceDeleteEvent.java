/*
 * Request to delete a stored trace by ID, which is handed to the BaseIdEvent constructor. Success
 * carries the API's Error model, and OnFailed passes its message to the superclass last, with
 * UNKNOWN_ERROR prebuilt at status -1 and display message 0.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.Error;

public class UserTraceDeleteEvent extends BaseIdEvent {
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Delete trace unknown error", -1, 0);

    public UserTraceDeleteEvent(String id) {
        super(id);
    }

    public static class OnSuccess extends _OnSuccess<Error> {
        public OnSuccess(Error result) {
            super(result);
        }
    }

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int status, int displayMessage) {
            super(status, displayMessage, message);
        }
    }
}
