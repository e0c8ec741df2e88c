/*
 * Request to accept terms that carries no fields of its own; success yields a UserLoginResult.
 * OnFailed reorders its arguments so the message reaches the superclass last, and UNKNOWN_ERROR is
 * prebuilt at status -1 and display message 0.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.user.UserLoginResult;

public class UserAcceptTermsEvent extends BaseApiEvent {
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Accept terms unknown error", -1, 0);

    public static class OnSuccess extends _OnSuccess<UserLoginResult> {
        public OnSuccess(UserLoginResult result) {
            super(result);
        }
    }

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int status, int displayMessage) {
            super(status, displayMessage, message);
        }
    }
}
