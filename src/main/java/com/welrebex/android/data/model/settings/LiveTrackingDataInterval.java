/*
 * Maps an integer setting index to one of six minute intervals, from 5 to 30, and falls back to a
 * shared default from ModelDefaultsKt when the index is out of range.
 */
package com.welrebex.android.data.model.settings;

import util.ModelDefaultsKt;

import kotlin.collections.ArraysKt;

public enum LiveTrackingDataInterval {
    LEVEL0(5),
    LEVEL1(7),
    LEVEL2(10),
    LEVEL3(15),
    LEVEL4(20),
    LEVEL5(30);

    public static final Companion Companion = new Companion();
    private final int minutes;

    LiveTrackingDataInterval(int minutes) {
        this.minutes = minutes;
    }

    public final int getMinutes() {
        return minutes;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * The index is the constant's ordinal, so 3 gives LEVEL3 (15 minutes) while -1 or 6 gives
         * the default; reordering the constants changes what each index resolves to.
         */
        public final LiveTrackingDataInterval getOrDefault(int value) {
            LiveTrackingDataInterval[] intervals = LiveTrackingDataInterval.values();
            return value >= 0 && value <= ArraysKt.getLastIndex(intervals)
                    ? intervals[value]
                    : ModelDefaultsKt.getDefaultLiveTrackingDataInterval();
        }
    }
}
