/*
 * Holds a devices response: a list of Integer values and an Error, either of which stays null
 * until it is set.
 */
package com.welrebex.android.api.models.user;

import com.welrebex.android.api.models.Error;

import java.util.List;

public class UserDeviceResult {

    private List<Integer> devices;
    private Error error;

    public List<Integer> getDevices() {
        return devices;
    }

    public void setDevices(List<Integer> devices) {
        this.devices = devices;
    }

    public Error getErrorResult() {
        return error;
    }

    public void setErrorResult(Error error) {
        this.error = error;
    }
}
