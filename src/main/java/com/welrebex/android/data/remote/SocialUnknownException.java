/*
 * Checked exception with the fixed message "Social user is unknown". The two-argument constructor
 * calls this() for that message first, then stores the network and token. With the no-argument
 * constructor, both getters return null.
 */
package com.welrebex.android.data.remote;

public final class SocialUnknownException extends Exception {
    private SocialNetwork network;
    private String token;

    public SocialUnknownException() {
        super("Social user is unknown");
    }

    /** The unknown account's network and token, with which its registration starts. */
    public SocialUnknownException(SocialNetwork network, String token) {
        this();
        this.network = network;
        this.token = token;
    }

    public final SocialNetwork getNetwork() {
        return network;
    }

    public final String getToken() {
        return token;
    }
}
