/*
 * Two waypoint kinds whose wire form is the single letter "A" or "M". The same letter is written
 * both in @SerializedName for Gson and in the serializedName field returned by getSerializedName,
 * so the two must be kept matching.
 */
package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.google.gson.annotations.SerializedName;

public enum RouteShapeWaypointType {

    @SerializedName("A")
    AUTO("A"),

    @SerializedName("M")
    MANUAL("M");

    private static final EnumEntries<RouteShapeWaypointType> ENTRIES = EnumEntriesKt.enumEntries(values());
    private final String serializedName;

    RouteShapeWaypointType(String serializedName) {
        this.serializedName = serializedName;
    }

    public static EnumEntries<RouteShapeWaypointType> getEntries() {
        return ENTRIES;
    }

    public final String getSerializedName() {
        return serializedName;
    }
}
