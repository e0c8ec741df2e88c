/*
 * Two sort directions. Each pairs a one-character id, "+" or "-", with a string resource for its
 * label and a drawable resource for its icon.
 */
package com.welrebex.android.ui.base.fragment;

import app.resources.DrawableIds;
import app.resources.StringResources;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SortingDirection {
    ASCENDING("+", StringResources.ascending, DrawableIds.ic_ascending),
    DESCENDING("-", StringResources.descending, DrawableIds.ic_descending);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    /**
     * The sign character: "+" for ASCENDING and "-" for DESCENDING.
     */
    private final String id;

    /**
     * Android resource ids, not display values. They must be resolved through resources before the
     * label or icon can be shown.
     */
    private final int nameRes;

    private final int iconRes;

    SortingDirection(String id, int nameRes, int iconRes) {
        this.id = id;
        this.nameRes = nameRes;
        this.iconRes = iconRes;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final int getIconRes() {
        return this.iconRes;
    }

    public final String getId() {
        return this.id;
    }

    public final int getNameRes() {
        return this.nameRes;
    }
}
