/*
 * Checked exception declaring no members, so it has only the implicit no-argument constructor.
 */
package com.welrebex.android.data.repository;

public final class EmailUniqueException extends Exception {}
