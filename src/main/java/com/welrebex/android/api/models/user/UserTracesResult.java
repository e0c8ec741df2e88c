/*
 * Response envelope for a list of traces under the "historics" key, along with an error object.
 * getTraces returns the list exactly as held, which is null when the response had no such key.
 */
package com.welrebex.android.api.models.user;

import java.util.List;

public class UserTracesResult {
    private com.welrebex.android.api.models.Error error;
    private List<UserTrace> historics;

    public List<UserTrace> getTraces() {
        return historics;
    }

    public void setTraces(List<UserTrace> traces) {
        this.historics = traces;
    }

    public com.welrebex.android.api.models.Error getErrorResult() {
        return error;
    }

    public void setErrorResult(com.welrebex.android.api.models.Error errorResult) {
        this.error = errorResult;
    }
}
