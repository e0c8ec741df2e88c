/*
 * Holds the data for a request to edit one user trace, along with the result types that report how
 * it went. A caller builds the event with the trace and, optionally, a success Runnable and an
 * ApiRequestManager.ErrorRunnable, and whatever handles the request reads them back through the
 * getters. Failure and success travel as the nested OnFailed and OnSuccess types, the latter
 * wrapping the app's own Error model, whose import here hides java.lang.Error.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.ApiRequestManager;
import com.welrebex.android.api.models.Error;
import com.welrebex.android.api.models.user.UserTrace;

public class UserTraceEditEvent extends BaseApiEvent {

    /**
     * Built once and shared by every sender; it carries code -1 and custom code 0.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed(
            "Edit trace unknown error", -1, 0);

    //=============================================
    // Members
    //=============================================

    private UserTrace trace;

    private Runnable callbackSuccess;

    private ApiRequestManager.ErrorRunnable callbackError;

    //=============================================
    // Constructor
    //=============================================

    public UserTraceEditEvent(UserTrace trace) {
        // Both callbacks stay null with this constructor, so any reader of getCallbackSuccess or
        // getCallbackError must allow for null.
        this.trace = trace;
    }

    public UserTraceEditEvent(UserTrace trace,
                        Runnable callbackSuccess,
                        ApiRequestManager.ErrorRunnable callbackError) {
        this.trace = trace;
        this.callbackSuccess = callbackSuccess;
        this.callbackError = callbackError;
    }

    //=============================================
    // Getters & Setters
    //=============================================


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

    //=============================================
    // FailedListener classMethods
    //=============================================

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int code, int customCode) {
            // Arguments are reordered: this constructor takes the message first, while the parent
            // takes it last.
            super(code, customCode, message);
        }
    }

    //=============================================
    // SuccessListener classMethods
    //=============================================

    public static class OnSuccess extends _OnSuccess<Error> {
        public OnSuccess(Error error) {
            super(error);
        }
    }
}
