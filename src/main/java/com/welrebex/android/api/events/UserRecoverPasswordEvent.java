/*
 * Request to start password recovery for one email address. Success carries the API's Error model.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.Error;

public class UserRecoverPasswordEvent extends BaseApiEvent {
    /**
     * Created once at class load with status -1 and display message 0; OnFailed sends the message
     * text to the superclass last.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Recover password unknown error", -1, 0);

    private String email;

    /**
     * The address is stored as given, without format or null checks.
     */
    public UserRecoverPasswordEvent(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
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
