/*
 * Three policy constants with no fields. getEntries returns them in declaration order from a
 * Kotlin EnumEntries list built once from values().
 */
package com.welrebex.android.ext;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum UnitPolicy {
    NONE,
    VISIBLE,
    VISIBLE_SMALL;

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries getEntries() {
        return ENTRIES;
    }
}
