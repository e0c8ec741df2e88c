/*
 * Two download types that Gson maps by the strings "area" and "along_route"; getEntries returns
 * them in declaration order from a list built once at class load.
 */
package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.google.gson.annotations.SerializedName;

public enum TileProviderLayerDownloadsType {

    @SerializedName("area")
    AREA,

    @SerializedName("along_route")
    ALONG_ROUTE;

    private static final EnumEntries<TileProviderLayerDownloadsType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<TileProviderLayerDownloadsType> getEntries() {
        return ENTRIES;
    }
}
