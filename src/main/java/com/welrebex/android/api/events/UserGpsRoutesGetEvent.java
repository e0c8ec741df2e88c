/*
 * Request to fetch the user's GPS routes, with no parameters; success wraps a RoutesResult.
 * OnFailed passes its message to the superclass last, and UNKNOWN_ERROR is prebuilt at status -1
 * and display message 0.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.route.RoutesResult;

public class UserGpsRoutesGetEvent extends BaseApiEvent {
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("User get gps routes unknown error", -1, 0);

    public static class OnSuccess extends _OnSuccess<RoutesResult> {
        public OnSuccess(RoutesResult result) {
            super(result);
        }
    }

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int status, int displayMessage) {
            super(status, displayMessage, message);
        }
    }
}
