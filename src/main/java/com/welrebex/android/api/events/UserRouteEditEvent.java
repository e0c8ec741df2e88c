/*
 * Request to save changes to a Route. It can optionally carry a success Runnable and an
 * ApiRequestManager.ErrorRunnable that travel with the event. Success carries the API's Error
 * model.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.ApiRequestManager;
import com.welrebex.android.api.models.Error;
import com.welrebex.android.api.models.route.Route;

public class UserRouteEditEvent extends BaseApiEvent {
    /**
     * Created once at class load with status -1 and display message 0; OnFailed hands the message
     * to the superclass after those two numbers.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Edit route unknown error", -1, 0);

    private ApiRequestManager.ErrorRunnable callbackError;
    private Runnable callbackSuccess;
    private Route route;

    /**
     * Leaves both callbacks null; only the three-argument constructor or the setters fill them.
     */
    public UserRouteEditEvent(Route route) {
        this.route = route;
    }

    /**
     * The route and both callbacks are stored as given, so any of them may still be null.
     */
    public UserRouteEditEvent(Route route, Runnable callbackSuccess, ApiRequestManager.ErrorRunnable callbackError) {
        this.route = route;
        this.callbackSuccess = callbackSuccess;
        this.callbackError = callbackError;
    }

    public Runnable getCallbackSuccess() {
        return callbackSuccess;
    }

    public void setCallbackSuccess(Runnable callbackSuccess) {
        this.callbackSuccess = callbackSuccess;
    }

    public ApiRequestManager.ErrorRunnable getCallbackError() {
        return callbackError;
    }

    public void setCallbackError(ApiRequestManager.ErrorRunnable callbackError) {
        this.callbackError = callbackError;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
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
