/*
 * Describes a request to change the visibility of one user trace: the event carries the trace and
 * a public flag, both changeable through setters after construction. Outcomes travel as OnFailed,
 * with message, code and custom code, or as OnSuccess wrapping the app's Error model rather than
 * java.lang.Error.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.Error;
import com.welrebex.android.api.models.user.UserTrace;

public class UserTracePublishEvent extends BaseApiEvent {

    /**
     * One shared static instance, with code -1 and custom code 0.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed(
            "Publish trace unknown error", -1, 0);

    //=============================================
    // Members
    //=============================================

    private UserTrace trace;

    /**
     * A primitive boolean, so unlike the Integer flag in UserUpdateEvent it always holds true or
     * false.
     */
    private boolean isPublic;

    //=============================================
    // Constructor
    //=============================================

    public UserTracePublishEvent(UserTrace trace, boolean isPublic) {
        this.trace = trace;
        this.isPublic = isPublic;
    }

    //=============================================
    // Getters & Setters
    //=============================================

    public UserTrace getTrace() {
        return trace;
    }

    public void setTrace(UserTrace trace) {
        this.trace = trace;
    }

    public boolean isPublic() {
        return isPublic;
    }

    public void setPublic(boolean aPublic) {
        this.isPublic = aPublic;
    }

    //=============================================
    // FailedListener classMethods
    //=============================================

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int code, int customCode) {
            // Same values as the constructor, passed in the parent's order: code, custom code,
            // message.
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
