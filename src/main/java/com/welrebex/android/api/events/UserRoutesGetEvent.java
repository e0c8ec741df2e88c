/*
 * Request to fetch the user's routes, with an optional testSpeed flag; success wraps a
 * RoutesResult.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.route.RoutesResult;

public class UserRoutesGetEvent extends BaseApiEvent {
    /**
     * Prebuilt failure at status -1 and display message 0; OnFailed passes the message to the
     * superclass last.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("User get routes unknown error", -1, 0);

    /**
     * testSpeed keeps its default of false.
     */
    public UserRoutesGetEvent() {

    }

    public UserRoutesGetEvent(boolean testSpeed) {
        this.testSpeed = testSpeed;
    }

    /**
     * Declared after the constructors but without an initializer, so it is false unless the
     * boolean constructor or the setter changes it.
     */
    private boolean testSpeed;

    public boolean isTestSpeed() {
        return testSpeed;
    }

    public void setTestSpeed(boolean testSpeed) {
        this.testSpeed = testSpeed;
    }

    public static class OnSuccess extends _OnSuccess<RoutesResult> {
        public OnSuccess(RoutesResult result) {
            super(result);
        }
    }

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int status, int displayMessage) {
            super(status, displayMessage, message);
        }
    }
}
