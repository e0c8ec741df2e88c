/*
 * Request to delete a user event by ID, which is handed to the BaseIdEvent constructor. Results
 * come back as OnSuccess with the API's Error model or as OnFailed, which passes its message to
 * the superclass last; UNKNOWN_ERROR is prebuilt at status -1 and display message 0.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.Error;

public class UserEventsDeleteEvent extends BaseIdEvent {
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Delete user event unknown error", -1, 0);

    public UserEventsDeleteEvent(String id) {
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
