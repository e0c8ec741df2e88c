/*
 * Checked exception whose fixed message reports an email that already exists.
 */
package com.welrebex.android.ext;

public final class EmailConflictException extends Exception {
    public EmailConflictException() {
        super("Email already exists");
    }
}
