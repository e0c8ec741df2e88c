/*
 * Unchecked wrapper around a cause that also keeps a kotlin Pair given by the thrower.
 */
package com.welrebex.android.data.remote;

import kotlin.Pair;

public final class UserDataStoreException extends RuntimeException {
    private final Pair preference;

    public UserDataStoreException(Pair preference, Throwable throwable) {
        super(throwable);
        this.preference = preference;
    }
}
