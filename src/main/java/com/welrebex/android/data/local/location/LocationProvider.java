/*
 * Lists three location sources in declaration order; getEntries returns one EnumEntries list built
 * from values() when the class loads.
 */
package com.welrebex.android.data.local.location;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum LocationProvider {
    LOCATION,
    FUSED,
    NMEA_GGA;

    private static final EnumEntries<LocationProvider> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<LocationProvider> getEntries() {
        return ENTRIES;
    }
}
