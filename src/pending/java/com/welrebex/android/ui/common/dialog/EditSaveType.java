package com.welrebex.android.ui.common.dialog;

import enumentries.EnumEntries;
import enumentries.EnumEntriesKt;

/**
 * Four save modes; getEntries returns them in declaration order.
 */
public enum EditSaveType {
    EDIT_ROUTE,
    EDIT_TRACE,
    TRANSFER,
    SAVE_CREATED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return $ENTRIES;
    }
}
