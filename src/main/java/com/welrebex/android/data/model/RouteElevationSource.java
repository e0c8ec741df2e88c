/*
 * Two elevation sources that Gson maps by the lowercase strings "barometric" and "srtm";
 * getEntries returns them in declaration order from a list built once.
 */
package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.google.gson.annotations.SerializedName;

public enum RouteElevationSource {

    @SerializedName("barometric")
    BAROMETRIC,

    @SerializedName("srtm")
    SRTM;

    private static final EnumEntries<RouteElevationSource> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RouteElevationSource> getEntries() {
        return ENTRIES;
    }
}
