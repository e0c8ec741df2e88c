/*
 * Checked exception whose only constructor sets one fixed message.
 */
package com.welrebex.android.data.remote;

public final class PasswordMatchException extends Exception {
    public PasswordMatchException() {
        super("Password must match confirmation");
    }
}
