/*
 * Checked exception whose fixed message reports an empty field, with no other state.
 */
package com.welrebex.android.ext;

public final class EmptyException extends Exception {
    public EmptyException() {
        super("Field is empty");
    }
}
