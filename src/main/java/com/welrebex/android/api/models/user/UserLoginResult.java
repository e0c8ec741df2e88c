/*
 * Wraps a login response: a UserLogin user and an Error, either of which stays null until it is
 * set.
 */
package com.welrebex.android.api.models.user;

import com.welrebex.android.api.models.Error;

public class UserLoginResult {

    private Error error;
    private UserLogin user;

    public Error getErrorResult() {
        return error;
    }

    public void setErrorResult(Error error) {
        this.error = error;
    }

    public UserLogin getUser() {
        return user;
    }

    public void setUser(UserLogin user) {
        this.user = user;
    }
}
