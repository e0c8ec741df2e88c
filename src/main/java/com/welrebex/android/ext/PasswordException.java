/*
 * Checked exception whose fixed message reports a password in an invalid format.
 */
package com.welrebex.android.ext;

public final class PasswordException extends Exception {
    public PasswordException() {
        super("Password format is invalid");
    }
}
