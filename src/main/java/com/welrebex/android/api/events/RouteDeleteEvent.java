/*
 * Event to delete the route whose id goes to BaseIdEvent; success wraps the models Error type and
 * failure uses the shared shape.
 */
package com.welrebex.android.api.events;

public class RouteDeleteEvent extends BaseIdEvent {

    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Delete route unknown error", -1, 0);

    public RouteDeleteEvent(String id) {
        super(id);
    }

    public static class OnSuccess extends _OnSuccess<com.welrebex.android.api.models.Error> {

        public OnSuccess(com.welrebex.android.api.models.Error response) {
            super(response);
        }
    }

    public static class OnFailed extends _OnFailed {

        public OnFailed(String errorMessage, int code, int customCode) {
            super(code, customCode, errorMessage);
        }
    }
}
