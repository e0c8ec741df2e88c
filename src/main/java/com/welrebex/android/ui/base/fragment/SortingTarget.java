package com.welrebex.android.ui.base.fragment;

import app.resources.StringResources;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

/**
 * Six sort targets. Each pairs a key string with a string resource id for its label, and
 * getEntries returns them in declaration order.
 */
public enum SortingTarget {
    DATE("created_at", StringResources.date),
    DISTANCE("length", StringResources.distance),
    ELEVATION_GAIN("ascent", StringResources.elevation_gain),
    ROUTE_NAME("name", StringResources.route_name),
    /**
     * Shares the key "name" with ROUTE_NAME, so an id alone cannot identify the constant. The two
     * differ only in nameRes.
     */
    LIST_NAME("name", StringResources.list_name),
    LAST_ROUTE_ADDED_DATE("last_route_added_at", StringResources.last_route_added_date);

    private static final EnumEntries ENTRIES = EnumEntriesKt.enumEntries(values());

    private final String id;

    private final int nameRes;

    SortingTarget(String id, int nameRes) {
        this.id = id;
        this.nameRes = nameRes;
    }

    public static EnumEntries getEntries() {
        return ENTRIES;
    }

    public final String getId() {
        return this.id;
    }

    public final int getNameRes() {
        return this.nameRes;
    }
}
