/*
 * Checked exception whose fixed message reports a first name in an invalid format.
 */
package com.welrebex.android.ext;

public final class FirstnameException extends Exception {
    public FirstnameException() {
        super("Firstname format is invalid");
    }
}
