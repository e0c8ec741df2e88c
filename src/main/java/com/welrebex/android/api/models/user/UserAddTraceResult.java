/*
 * Holds the result of adding a trace: a UserAddTraceHistoric payload and an Error, either of which
 * stays null until it is set.
 */
package com.welrebex.android.api.models.user;

import com.welrebex.android.api.models.Error;

public class UserAddTraceResult {

    private UserAddTraceHistoric historic;
    private Error error;

    public UserAddTraceHistoric getHistoric() {
        return historic;
    }

    public void setHistoric(UserAddTraceHistoric historic) {
        this.historic = historic;
    }

    public Error getErrorResult() {
        return error;
    }

    public void setErrorResult(Error error) {
        this.error = error;
    }
}
