/*
 * Three content kinds that Gson maps to "default", "number" and "text"; getEntries returns them in
 * that declaration order from a list built once at class load.
 */
package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.google.gson.annotations.SerializedName;

public enum PoiContentType {

    @SerializedName("default")
    DEFAULT,

    @SerializedName("number")
    NUMBER,

    @SerializedName("text")
    TEXT;

    private static final EnumEntries<PoiContentType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<PoiContentType> getEntries() {
        return ENTRIES;
    }
}
