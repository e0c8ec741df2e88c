/*
 * Pairs an API error with the list of subscriptions added; both stay null until set. Unlike its
 * parts, it is not Parcelable.
 */
package com.welrebex.android.api.models.config;

import com.welrebex.android.api.models.Error;

import java.util.List;

public class AddSubscriptionsResult {

    /**
     * Reached through getErrorResult and setErrorResult, not through accessors named after the
     * field.
     */
    private Error error;

    private List<AddedSubscription> addedSubscriptions;

    //=============================================
    // Getters & Setters
    //=============================================

    public Error getErrorResult() {
        return error;
    }

    public void setErrorResult(Error errorResult) {
        this.error = errorResult;
    }

    public List<AddedSubscription> getAddedSubscriptions() {
        return addedSubscriptions;
    }

    public void setAddedSubscriptions(List<AddedSubscription> addedSubscriptions) {
        this.addedSubscriptions = addedSubscriptions;
    }
}
