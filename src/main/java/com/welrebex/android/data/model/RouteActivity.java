/*
 * Gives each route activity a numeric id, a drawable icon id and a string resource id, fixed per
 * constant by the constructor and read through three getters. The ids run 1 to 25 in declaration
 * order, so id equals ordinal() + 1 for every constant today, but getId returns the stored number,
 * not the ordinal. getEntries returns a list built once from values().
 */
package com.welrebex.android.data.model;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import app.resources.DrawableIds;
import app.resources.StringResources;

public enum RouteActivity {
    /**
     * Ids are written by hand; a new constant needs the next unused id (26) plus its own icon and
     * name resources, and changing an existing number changes what getId reports for that
     * activity.
     */
    CYCLING(1, DrawableIds.ICON_CYCLING, StringResources.NAME_CYCLING),
    OTHER(2, DrawableIds.ICON_OTHER, StringResources.NAME_OTHER),
    CYCLING_MTB(3, DrawableIds.ICON_CYCLING_MTB, StringResources.NAME_CYCLING_MTB),
    HORSE_RIDING(4, DrawableIds.ICON_HORSE_RIDING, StringResources.NAME_HORSE_RIDING),
    ROLLER(5, DrawableIds.ICON_ROLLER, StringResources.NAME_ROLLER),
    SWIMMING(6, DrawableIds.ICON_SWIMMING, StringResources.NAME_SWIMMING),
    WALKING(7, DrawableIds.ICON_WALKING, StringResources.NAME_WALKING),
    SHIPPING(8, DrawableIds.ICON_SHIPPING, StringResources.NAME_SHIPPING),
    HIKING(9, DrawableIds.ICON_HIKING, StringResources.NAME_HIKING),
    TRAIL_RUNNING(10, DrawableIds.ICON_TRAIL_RUNNING, StringResources.NAME_TRAIL_RUNNING),
    CYCLING_TOURISM(11, DrawableIds.ICON_CYCLING_TOURISM, StringResources.NAME_CYCLING_TOURISM),
    NORDIC_WALKING(12, DrawableIds.ICON_NORDIC_WALKING, StringResources.NAME_NORDIC_WALKING),
    FOOT_CYCLING(13, DrawableIds.ICON_FOOT_CYCLING, StringResources.NAME_FOOT_CYCLING),
    BACKCOUNTRY_SKIING(14, DrawableIds.ICON_BACKCOUNTRY_SKIING, StringResources.NAME_BACKCOUNTRY_SKIING),
    XCOUNTRY_SKIING(15, DrawableIds.ICON_XCOUNTRY_SKIING, StringResources.NAME_XCOUNTRY_SKIING),
    ROLLER_SKIING(16, DrawableIds.ICON_ROLLER_SKIING, StringResources.NAME_ROLLER_SKIING),
    SNOW_SHOEING(17, DrawableIds.ICON_SNOW_SHOEING, StringResources.NAME_SNOW_SHOEING),
    CANOE_KAYAK(18, DrawableIds.ICON_CANOE_KAYAK, StringResources.NAME_CANOE_KAYAK),
    URBAN_TRAIL(19, DrawableIds.ICON_URBAN_TRAIL, StringResources.NAME_URBAN_TRAIL),
    CYCLING_GRAVEL(20, DrawableIds.ICON_CYCLING_GRAVEL, StringResources.NAME_CYCLING_GRAVEL),
    RUNNING(21, DrawableIds.ICON_RUNNING, StringResources.NAME_RUNNING),
    SKI_TOURING(22, DrawableIds.ICON_SKI_TOURING, StringResources.NAME_SKI_TOURING),
    SWIMRUN(23, DrawableIds.ICON_SWIMRUN, StringResources.NAME_SWIMRUN),
    STANDUP_PADDLE(24, DrawableIds.ICON_STANDUP_PADDLE, StringResources.NAME_STANDUP_PADDLE),
    LONGBOARD(25, DrawableIds.ICON_LONGBOARD, StringResources.NAME_LONGBOARD);

    private static final EnumEntries<RouteActivity> ENTRIES = EnumEntriesKt.enumEntries(values());
    /**
     * Stored as a long although every value here fits in an int; getId returns it unchanged.
     */
    private final long id;
    private final int iconRes;
    private final int nameRes;

    RouteActivity(long id, int iconRes, int nameRes) {
        this.id = id;
        this.iconRes = iconRes;
        this.nameRes = nameRes;
    }

    public static EnumEntries<RouteActivity> getEntries() {
        return ENTRIES;
    }

    public final int getIconRes() {
        return iconRes;
    }

    /**
     * Returns the hand-assigned id, for example 9 for HIKING, whose ordinal is 8.
     */
    public final long getId() {
        return id;
    }

    public final int getNameRes() {
        return nameRes;
    }
}
