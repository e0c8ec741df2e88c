/*
 * Checked exception with no message or state, so callers can tell it apart only by its type.
 */
package com.welrebex.android.data.repository;

public final class UsernameUniqueException extends Exception {
}
