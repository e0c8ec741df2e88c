/*
 * Checked exception whose fixed message reports an email in an invalid format.
 */
package com.welrebex.android.ext;

public final class EmailException extends Exception {
    public EmailException() {
        super("Email format is invalid");
    }
}
