/*
 * Checked exception whose fixed message reports that an activity was missing.
 */
package com.welrebex.android.ui.common.dialog;

public final class ActivityException extends Exception {
    public ActivityException() {
        super("Missing activity");
    }
}
