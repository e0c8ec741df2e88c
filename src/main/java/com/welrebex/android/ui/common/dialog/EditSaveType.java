package com.welrebex.android.ui.common.dialog;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Four constants with no fields: EDIT_ROUTE, EDIT_TRACE, TRANSFER and SAVE_CREATED. getEntries
 * returns them in that order.
 */
public enum EditSaveType {
    EDIT_ROUTE,
    EDIT_TRACE,
    TRANSFER,
    SAVE_CREATED;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
