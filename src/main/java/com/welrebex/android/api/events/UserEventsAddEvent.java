/*
 * Request to add an event, identified by an id and a user-followings ID, both plain strings.
 * Success carries the API's Error model.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.Error;

public class UserEventsAddEvent extends BaseApiEvent {
    /**
     * Created once at class load with status -1 and display message 0; OnFailed passes the message
     * to the superclass last.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Add event unknown error", -1, 0);

    private String id;
    private String userFollowingsId;

    /**
     * Stores both strings unchecked, so either may be null; the setters can replace them after
     * construction.
     */
    public UserEventsAddEvent(String id, String userFollowingsId) {
        this.id = id;
        this.userFollowingsId = userFollowingsId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserFollowingsId() {
        return userFollowingsId;
    }

    public void setUserFollowingsId(String userFollowingsId) {
        this.userFollowingsId = userFollowingsId;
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
