/*
 * Parameterless event for fetching configuration; success carries a ConfigResult.
 */
package com.welrebex.android.api.events;

import com.welrebex.android.api.models.config.ConfigResult;

public class ConfigGetEvent extends BaseApiEvent {

    /**
     * Preset failure with code -1 and custom code 0; OnFailed takes the message first, while the
     * base class takes it last.
     */
    public static final OnFailed UNKNOWN_ERROR = new OnFailed("Get config unknown error", -1, 0);

    public ConfigGetEvent() {
    }

    public static class OnSuccess extends _OnSuccess<ConfigResult> {

        public OnSuccess(ConfigResult response) {
            super(response);
        }
    }

    public static class OnFailed extends _OnFailed {

        public OnFailed(String errorMessage, int code, int customCode) {
            super(code, customCode, errorMessage);
        }
    }
}
