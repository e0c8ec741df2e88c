/*
 * Checked exception whose fixed message reports a username in an invalid format.
 */
package com.welrebex.android.ext;

public final class UsernameException extends Exception {
    public UsernameException() {
        super("Username format is invalid");
    }
}
