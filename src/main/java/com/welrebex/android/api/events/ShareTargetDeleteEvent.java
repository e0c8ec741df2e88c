/*
 * Event to delete a share target by the id held in BaseIdEvent; success wraps the models Error
 * type.
 */
package com.welrebex.android.api.events;

public class ShareTargetDeleteEvent extends BaseIdEvent {

    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Delete application unknown error", -1, 0);

    public ShareTargetDeleteEvent(String id) {
        super(id);
    }

    public static class OnSuccess extends _OnSuccess<com.welrebex.android.api.models.Error> {

        /**
         * Success repeats the id given at construction, so a handler can tell which target the
         * reply is about.
         */
        private String id;

        public OnSuccess(com.welrebex.android.api.models.Error response, String id) {
            super(response);
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
    }

    public static class OnFailed extends _OnFailed {

        public OnFailed(String errorMessage, int code, int customCode) {
            super(code, customCode, errorMessage);
        }
    }
}
