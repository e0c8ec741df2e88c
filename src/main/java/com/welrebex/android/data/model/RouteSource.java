package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.google.gson.annotations.SerializedName;

public enum RouteSource {

    /**
     * The constant names are shorter than the wire strings: WEB maps to "welrebex-web" and GPS
     * maps to "gps-track".
     */
    @SerializedName("welrebex-web")
    WEB,

    @SerializedName("welrebex-mobile")
    MOBILE,

    @SerializedName("gps-track")
    GPS;

    private static final EnumEntries<RouteSource> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RouteSource> getEntries() {
        return ENTRIES;
    }
}
