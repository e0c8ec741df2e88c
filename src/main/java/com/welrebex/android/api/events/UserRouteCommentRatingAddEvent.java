/*
 * Request to attach a comment and a rating to the route whose ID goes to BaseIdEvent. Success
 * carries the API's Error model.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.Error;

public class UserRouteCommentRatingAddEvent extends BaseIdEvent {
    /**
     * Prebuilt failure at status -1 and display message 0; OnFailed passes the message to the
     * superclass last.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Add route comment rating unknown error", -1, 0);

    private String comment;
    /**
     * A boxed Float rather than a float, so it can hold null, for example when only a comment is
     * sent; nothing here checks its range.
     */
    private Float rate;

    public UserRouteCommentRatingAddEvent(String id, String comment, Float rate) {
        super(id);
        this.comment = comment;
        this.rate = rate;
    }

    public Float getRate() {
        return rate;
    }

    public void setRate(Float rate) {
        this.rate = rate;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public static class OnSuccess extends _OnSuccess<Error> {
        public OnSuccess(Error result) {
            super(result);
        }
    }

    public static class OnFailed extends _OnFailed {
        public OnFailed(String message, int status, int displayMessage) {
            super(status, displayMessage, message);
        }
    }
}
