/*
 * Describes a request to add traces, carrying one flag, removeIncomplete, which is fixed at
 * construction because it has no setter. Results come back as OnFailed or as OnSuccess wrapping
 * the app's Error model.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.Error;

public class UserTracesAddEvent extends BaseApiEvent {

    /**
     * One shared static instance, with code -1 and custom code 0.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed(
            "Add traces unknown error", -1, 0);

    //=============================================
    // Members
    //=============================================

    private boolean removeIncomplete;

    //=============================================
    // Constructor
    //=============================================

    public UserTracesAddEvent(boolean removeIncomplete) {
        this.removeIncomplete = removeIncomplete;
    }

    //=============================================
    // Getters & Setters
    //=============================================

    public boolean isRemoveIncomplete() {
        return removeIncomplete;
    }

    //=============================================
    // FailedListener classMethods
    //=============================================

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int code, int customCode) {
            // The parent takes code, custom code, then message, the reverse of where the message
            // sits here.
            super(code, customCode, message);
        }
    }

    //=============================================
    // SuccessListener classMethods
    //=============================================

    public static class OnSuccess extends _OnSuccess<Error> {
        /**
         * Despite its name, tracesResult is an Error model, not a list of traces.
         */
        public OnSuccess(Error tracesResult) {
            super(tracesResult);
        }
    }
}
