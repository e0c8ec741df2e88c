/*
 * Describes a request to update user details: a username, an activities string and a public flag,
 * with an optional success Runnable and ApiRequestManager.ErrorRunnable. Each value has a getter
 * and a setter, so a handler reads what the caller set and may run the callbacks; results are
 * carried as OnFailed or as OnSuccess wrapping the app's Error model.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.ApiRequestManager;
import com.welrebex.android.api.models.Error;

public class UserUpdateEvent extends BaseApiEvent {

    /**
     * One shared instance, with code -1 and custom code 0.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed(
            "User update unknown error", -1, 0);

    //=============================================
    // Members
    //=============================================

    private String username;

    /**
     * Held as a single String, not a list, and this class does no parsing of it.
     */
    private String activities;

    /**
     * A boxed Integer, so it may be null; assigning isPublic() to an int while it is null throws
     * NullPointerException on unboxing.
     */
    private Integer isPublic;

    private Runnable callbackSuccess;

    private ApiRequestManager.ErrorRunnable callbackError;

    //=============================================
    // Constructor
    //=============================================

    public UserUpdateEvent(String username, String activities, Integer isPublic) {
        // This form leaves both callbacks null.
        this.username = username;
        this.activities = activities;
        this.isPublic = isPublic;
    }

    public UserUpdateEvent(String username, String activities, Integer isPublic,
                           Runnable callbackSuccess,
                           ApiRequestManager.ErrorRunnable callbackError) {
        this.username = username;
        this.activities = activities;
        this.isPublic = isPublic;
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

    /**
     * Returns Integer, not boolean, despite the is prefix, so it cannot be used directly as a
     * condition.
     */
    public Integer isPublic() {
        return isPublic;
    }

    public void setPublic(Integer aPublic) {
        isPublic = aPublic;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getActivities() {
        return activities;
    }

    public void setActivities(String activities) {
        this.activities = activities;
    }

    //=============================================
    // FailedListener classMethods
    //=============================================

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int code, int customCode) {
            // Reorders the arguments into the parent's order: code, custom code, message.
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
