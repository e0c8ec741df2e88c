package com.welrebex.android.data.remote;

/**
 * Checked exception with a fixed message and no cause attached.
 */
public final class SocialUnknownException extends Exception {
    public SocialUnknownException() {
        super("Social user is unknown");
    }
}
