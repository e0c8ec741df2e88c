/*
 * Checked exception whose only constructor sets one fixed message.
 */
package com.welrebex.android.data.remote;

public final class EmailException extends Exception {
    public EmailException() {
        super("Email is invalid");
    }
}
