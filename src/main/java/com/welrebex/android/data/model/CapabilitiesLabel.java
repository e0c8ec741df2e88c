/*
 * Four capability tiers that Gson maps to and from the strings "free", "explorer", "pro" and
 * "contributor"; getEntries returns them in that order from a list built once.
 */
package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.google.gson.annotations.SerializedName;

public enum CapabilitiesLabel {

    @SerializedName("free")
    FREE,

    @SerializedName("explorer")
    EXPLORER,

    @SerializedName("pro")
    PRO,

    @SerializedName("contributor")
    CONTRIBUTOR;

    private static final EnumEntries<CapabilitiesLabel> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<CapabilitiesLabel> getEntries() {
        return ENTRIES;
    }
}
