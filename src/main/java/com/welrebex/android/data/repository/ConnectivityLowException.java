/*
 * Checked exception; the no-argument constructor delegates with a null message and a null cause.
 */
package com.welrebex.android.data.repository;

public final class ConnectivityLowException extends Exception {
    public ConnectivityLowException() {
        this(null, null);
    }

    public ConnectivityLowException(String message, Throwable cause) {
        super(message, cause);
    }
}
