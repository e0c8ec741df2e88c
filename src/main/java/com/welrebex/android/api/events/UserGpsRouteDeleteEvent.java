/*
 * Request to delete a user's GPS route, given the route ID, which goes to BaseIdEvent, and a
 * device ID held here. Success carries the API's Error model, and UNKNOWN_ERROR is prebuilt at
 * status -1 and display message 0.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.Error;

public class UserGpsRouteDeleteEvent extends BaseIdEvent {
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("User delete route unknown error", -1, 0);

    /**
     * A primitive int, so unlike the string ID it can never be null; the constructor requires a
     * value for it.
     */
    private int deviceId;

    public UserGpsRouteDeleteEvent(String id, int deviceId) {
        super(id);
        this.deviceId = deviceId;
    }

    public int getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(int deviceId) {
        this.deviceId = deviceId;
    }

    public static class OnSuccess extends _OnSuccess<Error> {
        public OnSuccess(Error result) {
            super(result);
        }
    }

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int status, int displayMessage) {
            // The message comes first in this constructor but is passed to the superclass last.
            super(status, displayMessage, message);
        }
    }
}
