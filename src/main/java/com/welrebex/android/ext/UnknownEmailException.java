/*
 * Checked exception with no message or fields, identified only by its type.
 */
package com.welrebex.android.ext;

public final class UnknownEmailException extends Exception {
}
