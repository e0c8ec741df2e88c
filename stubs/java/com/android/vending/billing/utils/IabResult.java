package com.android.vending.billing.utils;

/**
 * Stand-in for the in-app billing v3 helper's result: a response code (0 is success) and a
 * message. Only the members the app calls.
 */
public class IabResult {

    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == 0;
    }
}
