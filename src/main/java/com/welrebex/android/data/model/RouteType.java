/*
 * Three route kinds with no serialized names or fields; getEntries returns ROUTE, TRACE and
 * LEGACY_GPX in that order.
 */
package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RouteType {
    ROUTE,
    TRACE,
    LEGACY_GPX;

    private static final EnumEntries<RouteType> ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<RouteType> getEntries() {
        return ENTRIES;
    }
}
