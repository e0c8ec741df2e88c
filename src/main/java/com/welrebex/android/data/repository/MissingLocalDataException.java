/*
 * Checked exception with no message or fields, recognized by type alone.
 */
package com.welrebex.android.data.repository;

public final class MissingLocalDataException extends Exception {
}
