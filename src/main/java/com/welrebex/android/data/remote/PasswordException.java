/*
 * Checked exception whose only constructor sets one fixed message.
 */
package com.welrebex.android.data.remote;

public final class PasswordException extends Exception {
    public PasswordException() {
        super("Password must be at least 6 and at most  100");
    }
}
