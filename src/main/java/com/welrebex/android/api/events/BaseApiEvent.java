/*
 * Shared result holders for API events: each event's OnFailed and OnSuccess subclass these, one
 * carrying two numeric codes and a message, the other a typed response.
 */
package com.welrebex.android.api.events;

import androidx.annotation.NonNull;

public abstract class BaseApiEvent {

    protected static class _OnFailed {

        private int code;

        private int customCode;

        private String errorMessage;

        public _OnFailed(int code, int customCode, String errorMessage) {
            this.code = code;
            this.customCode = customCode;
            this.errorMessage = errorMessage;
        }

        public int getCustomCode() {
            return customCode;
        }

        public int getCode() {
            return code;
        }

        public String getErrorMessage() {
            return errorMessage;
        }

        @NonNull
        @Override
        public String toString() {
            // customCode is left out of this text.
            return "OnFailed code=" + code + " message=" + errorMessage;
        }
    }

    /**
     * Rs is the response type that each event's OnSuccess fixes.
     */
    protected static class _OnSuccess<Rs> {

        private Rs response;

        public _OnSuccess(final Rs response) {
            this.response = response;
        }

        public Rs getResponse() {
            return response;
        }
    }
}
