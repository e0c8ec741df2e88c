/*
 * Two purchase kinds that Gson serializes as "tile" and "feature"; getEntries returns the
 * EnumEntries list cached in the $ENTRIES field.
 */
package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.google.gson.annotations.SerializedName;

public enum PurchaseType {
    @SerializedName("tile")
    TILE,

    @SerializedName("feature")
    FEATURE;

    private static final EnumEntries<PurchaseType> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PurchaseType> getEntries() {
        return $ENTRIES;
    }
}
