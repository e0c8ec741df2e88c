/*
 * Pairs each pass type with a hyphenated name string and a drawable resource id, both fixed in the
 * constructor and read through getPostName and getIconRes; getEntries lists both constants in
 * order.
 */
package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.DrawableIds;

public enum PassType {
    ON_ROAD("on-road", DrawableIds.ICON_ON_ROAD),
    OFF_ROAD("off-road", DrawableIds.ICON_OFF_ROAD);

    private static final EnumEntries<PassType> ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Hyphenated form such as "off-road" for OFF_ROAD, so it differs from the constant's name().
     */
    private final String postName;
    private final int iconRes;

    PassType(String postName, int iconRes) {
        this.postName = postName;
        this.iconRes = iconRes;
    }

    public static EnumEntries<PassType> getEntries() {
        return ENTRIES;
    }

    public final String getPostName() {
        return postName;
    }

    public final int getIconRes() {
        return iconRes;
    }
}
