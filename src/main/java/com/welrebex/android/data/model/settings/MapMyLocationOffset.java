/*
 * Three constants, each carrying an AppStrings resource id for display; the companion resolves an
 * integer index to a constant by ordinal and falls back to a default from ModelDefaultsKt.
 */
package com.welrebex.android.data.model.settings;

import util.ModelDefaultsKt;

import kotlin.collections.ArraysKt;

import app.resources.AppStrings;

public enum MapMyLocationOffset {
    CENTER(AppStrings.map_my_location_offset_center),
    THIRD(AppStrings.map_my_location_offset_third),
    QUARTER(AppStrings.map_my_location_offset_quarter);

    public static final Companion Companion = new Companion();
    private final int nameRes;

    MapMyLocationOffset(int nameRes) {
        this.nameRes = nameRes;
    }

    public final int getNameRes() {
        return nameRes;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Only indexes 0 to 2 are valid, so 1 gives THIRD; a negative or larger value such as 3
         * returns the default instead of throwing.
         */
        public final MapMyLocationOffset getOrDefault(int value) {
            MapMyLocationOffset[] offsets = MapMyLocationOffset.values();
            return value >= 0 && value <= ArraysKt.getLastIndex(offsets)
                    ? offsets[value]
                    : ModelDefaultsKt.getDefaultMapMyLocationOffset();
        }
    }
}
