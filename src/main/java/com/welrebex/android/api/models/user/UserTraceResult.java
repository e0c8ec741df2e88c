/*
 * Response envelope that holds one trace under the "historic" key and an error object. Gson fills
 * either one or both, and callers check getErrorResult before using getHistoric.
 */
package com.welrebex.android.api.models.user;

public class UserTraceResult {
    private UserTrace historic;
    private com.welrebex.android.api.models.Error error;

    public UserTrace getHistoric() {
        return historic;
    }

    public void setTrace(UserTrace trace) {
        this.historic = trace;
    }

    public com.welrebex.android.api.models.Error getErrorResult() {
        return error;
    }

    public void setErrorResult(com.welrebex.android.api.models.Error errorResult) {
        this.error = errorResult;
    }
}
