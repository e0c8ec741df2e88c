/*
 * Describes a request to fetch one user trace by id; the id goes to BaseIdEvent, and results come
 * back as OnFailed or as OnSuccess wrapping a UserTraceResult.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.user.UserTraceResult;

public class UserTraceGetEvent extends BaseIdEvent {

    /**
     * One shared instance with code -1 and custom code 0.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed(
            "Get trace unknown error", -1, 0);

    //=============================================
    // Constructor
    //=============================================

    public UserTraceGetEvent(String id) {
        super(id);
    }

    //=============================================
    // FailedListener classMethods
    //=============================================

    public static class OnFailed extends BaseApiEvent._OnFailed {
        public OnFailed(String message, int code, int customCode) {
            // The message moves from first argument here to last in the parent call.
            super(code, customCode, message);
        }
    }

    //=============================================
    // SuccessListener classMethods
    //=============================================

    public static class OnSuccess extends BaseApiEvent._OnSuccess<UserTraceResult> {
        public OnSuccess(UserTraceResult tracesResult) {
            super(tracesResult);
        }
    }
}
