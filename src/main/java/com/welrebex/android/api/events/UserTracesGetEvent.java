/*
 * Describes a request for a traces list; it has no fields and only the implicit no-argument
 * constructor, so the event itself carries no parameters. Results come back as OnFailed or as
 * OnSuccess wrapping a UserTracesResult.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.user.UserTracesResult;

public class UserTracesGetEvent extends BaseApiEvent {

    /**
     * One shared instance, with code -1 and custom code 0.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed(
            "Get traces unknown error", -1, 0);

    //=============================================
    // FailedListener classMethods
    //=============================================

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int code, int customCode) {
            super(code, customCode, message);
        }
    }

    //=============================================
    // SuccessListener classMethods
    //=============================================

    public static class OnSuccess extends _OnSuccess<UserTracesResult> {
        public OnSuccess(UserTracesResult tracesResult) {
            super(tracesResult);
        }
    }
}
