package com.welrebex.android.api.models;

/**
 * Error body of a failed request, read by ApiClient's error converter.
 */
public class ErrorResult {

    private Error error;

    public Error getErrorResult() {
        return error;
    }
}
