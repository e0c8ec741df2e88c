/*
 * Holds one constant, HEALTH, which Gson writes and reads as "health"; getEntries returns a
 * one-element EnumEntries list built once.
 */
package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import com.google.gson.annotations.SerializedName;

public enum DataAuthorizationType {
    @SerializedName("health")
    HEALTH;

    private static final EnumEntries<DataAuthorizationType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<DataAuthorizationType> getEntries() {
        return ENTRIES;
    }
}
