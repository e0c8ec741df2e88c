/*
 * Request to delete the subscription named by sku. OnSuccess carries the API's Error model, and
 * OnFailed reports failure, passing its message to the superclass after status and display
 * message, with UNKNOWN_ERROR prebuilt at status -1 and display message 0.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.Error;

public class SubscriptionsDeleteEvent extends BaseApiEvent {
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Delete subscription unknown error", -1, 0);

    private String sku;

    public SubscriptionsDeleteEvent(String sku) {
        this.sku = sku;
    }

    public String getSku() {
        return sku;
    }

    public void setSku(String sku) {
        this.sku = sku;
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
