/*
 * Describes a request to share an activity with a target application, identified by the activity
 * id held in BaseIdEvent plus an application id and a private flag. Unlike the other trace events,
 * both result types carry their own settable id next to the base data.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.Error;

public class UserTraceShareTargetEvent extends BaseIdEvent {

    /**
     * The id is null here, and because this one instance is shared, a setId call on it changes the
     * id every holder sees.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed(
            "Share application unknown error", -1, 0, null);

    //=============================================
    // Members
    //=============================================

    private String applicationId;

    private boolean isPrivate;

    //=============================================
    // Constructor
    //=============================================

    public UserTraceShareTargetEvent(String activityId, String applicationId) {
        // The two-argument form delegates with isPrivate false, so a share is non-private unless
        // asked.
        this(activityId, applicationId, false);
    }

    public UserTraceShareTargetEvent(
            String activityId, String applicationId, boolean isPrivate) {
        // The activity id becomes the base event's id.
        super(activityId);
        this.applicationId = applicationId;
        this.isPrivate = isPrivate;
    }

    //=============================================
    // Getters & Setters
    //=============================================

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public boolean isPrivate() {
        return isPrivate;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    //=============================================
    // FailedListener classMethods
    //=============================================

    public static class OnFailed extends BaseApiEvent._OnFailed {
        private String id;

        /**
         * The id comes last, after message, code and custom code.
         */
        public OnFailed(String message, int code, int customCode, String id) {
            super(code, customCode, message);
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    //=============================================
    // SuccessListener classMethods
    //=============================================

    public static class OnSuccess extends BaseApiEvent._OnSuccess<Error> {
        private String id;

        public OnSuccess(Error error, String id) {
            super(error);
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }
}
