/*
 * Checked exception with a fixed message that also records whether the caller marked the failure
 * resolvable.
 */
package com.welrebex.android.ui.main;

public final class GoogleApiAvailabilityException extends Exception
{
    private final boolean resolvable;

    public GoogleApiAvailabilityException(boolean resolvable)
    {
        super("Google Api missing, can't go any further!");
        this.resolvable = resolvable;
    }

    public final boolean getResolvable()
    {
        return resolvable;
    }
}
