/*
 * Pairs a Config with an Error, exposing the error field through getErrorResult and
 * setErrorResult. Unlike the other models, it is not Parcelable.
 */
package com.welrebex.android.api.models.config;

import com.welrebex.android.api.models.Error;

public class ConfigResult {

    private Config config;
    private Error error;

    /**
     * @return the associated error
     */
    public Error getErrorResult() {
        return error;
    }

    /**
     * @param errorResult the errorResult to set
     */
    public void setErrorResult(Error errorResult) {
        this.error = errorResult;
    }

    public Config getConfig() {
        return config;
    }

    public void setConfig(Config config) {
        this.config = config;
    }
}
