/*
 * Request to upload a UserTrace, optionally with a success Runnable and an
 * ApiRequestManager.ErrorRunnable that travel with the event. Success wraps a UserAddTraceResult
 * rather than the plain Error model used by the delete events.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.ApiRequestManager;
import com.welrebex.android.api.models.user.UserAddTraceResult;
import com.welrebex.android.api.models.user.UserTrace;

public class UserTraceAddEvent extends BaseApiEvent {
    /**
     * Created once at class load with status -1 and display message 0; OnFailed passes the message
     * to the superclass last.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Add trace unknown error", -1, 0);

    /**
     * Only the trace is set; both callbacks stay null unless the setters fill them.
     */
    public UserTraceAddEvent(UserTrace trace) {
        this.trace = trace;
    }

    /**
     * The trace and the callbacks are stored as given, so any of them can be null.
     */
    public UserTraceAddEvent(UserTrace trace, Runnable callbackSuccess, ApiRequestManager.ErrorRunnable callbackError) {
        this.trace = trace;
        this.callbackSuccess = callbackSuccess;
        this.callbackError = callbackError;
    }

    /**
     * Declared after the constructors, which is legal in Java; without initializers these fields
     * start as null before any constructor body assigns them.
     */
    private UserTrace trace;
    private Runnable callbackSuccess;
    private ApiRequestManager.ErrorRunnable callbackError;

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

    public UserTrace getTrace() {
        return trace;
    }

    public void setTrace(UserTrace trace) {
        this.trace = trace;
    }

    public static class OnSuccess extends _OnSuccess<UserAddTraceResult> {
        public OnSuccess(UserAddTraceResult result) {
            super(result);
        }
    }

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int status, int displayMessage) {
            super(status, displayMessage, message);
        }
    }
}
