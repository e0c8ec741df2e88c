/*
 * Two constants, APPLICATION and DEVICE, exposed in declaration order through an EnumEntries list
 * created once at class load.
 */
package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum ActionMenuItemType {
    APPLICATION,
    DEVICE;

    private static final EnumEntries<ActionMenuItemType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<ActionMenuItemType> getEntries() {
        return ENTRIES;
    }
}
