/*
 * Checked exception with a fixed message that also carries three boolean flags chosen by the
 * thrower.
 */
package com.welrebex.android.data.remote;

public final class MissingCredentialsException extends Exception {
    private final boolean username;
    private final boolean password;
    private final boolean socialToken;

    /**
     * The message is the same for every flag combination, so a handler must read getUsername and
     * getPassword, not the message, to tell cases apart.
     */
    public MissingCredentialsException(boolean username, boolean password, boolean socialToken) {
        super("No username or password or social token provided");
        this.username = username;
        this.password = password;
        this.socialToken = socialToken;
    }

    public final boolean getPassword() {
        return password;
    }

    public final boolean getUsername() {
        return username;
    }
}
