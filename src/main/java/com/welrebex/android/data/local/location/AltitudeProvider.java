/*
 * Enumerates four altitude sources that Gson reads and writes by their lowercase @SerializedName
 * strings; getEntries returns one fixed-order EnumEntries list built once from values().
 */
package com.welrebex.android.data.local.location;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.google.gson.annotations.SerializedName;

public enum AltitudeProvider {
    @SerializedName("gps_ellipsoidal")
    GPS_ELLIPSOIDAL,

    @SerializedName("nmea_ellipsoidal")
    NMEA_ELLIPSOIDAL,

    @SerializedName("nmea_geoidal")
    NMEA_GEOIDAL,

    @SerializedName("barometric")
    BAROMETRIC;

    private static final EnumEntries<AltitudeProvider> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<AltitudeProvider> getEntries() {
        return ENTRIES;
    }
}
