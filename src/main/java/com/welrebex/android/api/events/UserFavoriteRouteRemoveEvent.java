/*
 * Request to remove a route from favorites by ID, which goes to the BaseIdEvent constructor.
 * Success carries the API's Error model, and OnFailed hands its message to the superclass last,
 * with UNKNOWN_ERROR prebuilt at status -1 and display message 0.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.Error;

public class UserFavoriteRouteRemoveEvent extends BaseIdEvent {
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Remove favorite route unknown error", -1, 0);

    public UserFavoriteRouteRemoveEvent(String id) {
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
