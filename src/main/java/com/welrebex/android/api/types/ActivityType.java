/*
 * Maps each activity kind to a numeric code, a string resource id for its label and a drawable
 * resource id for its icon, and turns a numeric code back into its constant. getActivityFromCode
 * walks values() in declaration order and compares each constant's code.
 */
package com.welrebex.android.api.types;

import com.welrebex.android.R;

public enum ActivityType {

	/**
	 * Declaration order is not code order, so values() and ordinal() follow this listing: code 1
	 * is CYCLING at ordinal 3. The 25 codes cover 1 to 25 with no repeats, so a code lookup can
	 * match at most one constant.
	 */
	KAYAK(18, R.string.activity_kayak, R.drawable.icon_route_activity_kayak),
	RUNNING(21, R.string.activity_running, R.drawable.icon_route_activity_running),
	CYCLING_GRAVEL(20, R.string.activity_cycling_gravel, R.drawable.icon_route_activity_cycling_gravel),
	CYCLING(1, R.string.activity_cycling, R.drawable.icon_route_activity_cycling),
	MOUNTAIN_BIKE(3, R.string.activity_mountain_bike, R.drawable.icon_route_activity_mountain_bike),
	WALKING(7, R.string.activity_walking, R.drawable.icon_route_activity_walking),
	NORDIC_WALKING(12, R.string.activity_nordic_walking, R.drawable.icon_route_activity_nordic_walking),
	SWIMMING(6, R.string.activity_swimming, R.drawable.icon_route_activity_swimming),
	RIVER_NAVIGATION(8, R.string.activity_river_navigation, R.drawable.icon_route_activity_river_navigation),
	CYCLING_HIKING(11, R.string.activity_cycling_hiking, R.drawable.icon_route_activity_cyclist_hiking),
	HIKING_EQUESTRIAN(4, R.string.activity_hiking_equestrian, R.drawable.icon_route_activity_hiking_equestrian),
	PEDESTRIAN_HIKING(9, R.string.activity_pedestrian_hiking, R.drawable.icon_route_activity_pedestrian_hiking),
	SNOWSHOEING(17, R.string.activity_snowshoeing, R.drawable.icon_route_activity_snowshoeing),
	ROLLER(5, R.string.activity_roller, R.drawable.icon_route_activity_roller),
	NORDIC_SKI(15, R.string.activity_nordic_skiing, R.drawable.icon_route_activity_nordic_skiing),
	NORDIC_SKI_TOURING(14, R.string.activity_backcountry_skiing, R.drawable.icon_route_activity_backcountry_skiing),
	ROLLER_SKI(16, R.string.activity_roller_skiing, R.drawable.icon_route_activity_roller_skiing),
	TRAIL(10, R.string.activity_trail, R.drawable.icon_route_activity_trail),
	URBAN_TRAIL(19, R.string.activity_urban_trail, R.drawable.icon_route_activity_urban_trail),
	SCOOTER(13, R.string.activity_scooter, R.drawable.icon_route_activity_scooter),
	OTHER(2, R.string.activity_other, R.drawable.icon_route_activity_other),
	HIKING_SKIING(22, R.string.activity_hiking_skiing, R.drawable.icon_route_activity_hikingh_ski),
	SWIM_RUN(23, R.string.activity_swim_run, R.drawable.icon_route_activity_swimrun),
	PADDLE(24, R.string.activity_paddle, R.drawable.icon_route_activity_paddle),
	LONG_BOARD(25, R.string.activity_longboard, R.drawable.icon_route_activity_longboard);

	private int code;
	/**
	 * A string resource id to be resolved through Android resources, not the display text itself.
	 */
	private int name;
	/**
	 * A drawable resource id for the icon.
	 */
	private int icon;

	private ActivityType(int code, int name, int icon) {
		this.code = code;
		this.name = name;
		this.icon = icon;
	}

	public int getCode() {
		return code;
	}
	public int getName() {
		return name;
	}
	public int getIcon() {
		return icon;
	}

	/**
	 * Linear search over every constant that returns null when no code matches, such as 0 or 26,
	 * so callers must check for null. For code 2 it passes 21 constants before it returns OTHER.
	 */
	public static ActivityType getActivityFromCode(int code) {
		for (ActivityType type : ActivityType.values()) {
			if (type.getCode() == code) {
				return type;
			}
		}
		return null;
	}
}
