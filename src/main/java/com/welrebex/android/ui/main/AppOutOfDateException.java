/*
 * Checked exception carrying only a fixed message, with no cause or extra data.
 */
package com.welrebex.android.ui.main;

public final class AppOutOfDateException extends Exception
{
    public AppOutOfDateException()
    {
        super("App is out of date and need to be updated");
    }
}
