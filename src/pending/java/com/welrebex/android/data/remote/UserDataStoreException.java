package com.welrebex.android.data.remote;

import xe.l_2;

public final class UserDataStoreException extends RuntimeException {
    private final l_2 preference;

    /**
     * Unchecked wrapper that keeps the cause and the related preference.
     */
    public UserDataStoreException(l_2 preference, Throwable throwable) {
        super(throwable);
        this.preference = preference;
    }
}
