/*
 * Two-state setting whose constants hold AppStrings resource ids; the companion maps an integer to
 * a constant by ordinal or returns the ModelDefaultsKt default.
 */
package com.welrebex.android.data.model.settings;

import util.ModelDefaultsKt;

import kotlin.collections.ArraysKt;

import app.resources.AppStrings;

public enum MapMyLocationTilting {
    OFF(AppStrings.map_my_location_tilting_off),
    ON(AppStrings.map_my_location_tilting_on);

    public static final Companion Companion = new Companion();
    private final int nameRes;

    MapMyLocationTilting(int nameRes) {
        this.nameRes = nameRes;
    }

    public final int getNameRes() {
        return nameRes;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Only 0 (OFF) and 1 (ON) are in range; any other value, including 2 or -1, yields the
         * default rather than an exception.
         */
        public final MapMyLocationTilting getOrDefault(int value) {
            MapMyLocationTilting[] tiltings = MapMyLocationTilting.values();
            return value >= 0 && value <= ArraysKt.getLastIndex(tiltings)
                    ? tiltings[value]
                    : ModelDefaultsKt.getDefaultMapMyLocationTilting();
        }
    }
}
