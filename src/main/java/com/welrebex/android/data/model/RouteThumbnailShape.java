/*
 * Thumbnail shapes that Gson maps by "landscape" and "square"; the constant is LAND_SCAPE, so its
 * name() differs from its wire string. getEntries returns both in order.
 */
package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.google.gson.annotations.SerializedName;

public enum RouteThumbnailShape {

    @SerializedName("landscape")
    LAND_SCAPE,

    @SerializedName("square")
    SQUARE;

    private static final EnumEntries<RouteThumbnailShape> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RouteThumbnailShape> getEntries() {
        return ENTRIES;
    }
}
