/*
 * Pairs each interval in milliseconds with a smallest-displacement value and a flag marking it for
 * testing mode only. The companion builds the list of constants visible in the current mode and
 * picks one by its position in that list. A position outside that list falls back to a shared
 * default from ModelDefaultsKt.
 */
package com.welrebex.android.data.model.settings;

import util.ModelDefaultsKt;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;

public enum RecordingDataInterval {
    MAX_ACCURACY(1000L, 3.0F, false),
    VERY_HIGH_ACCURACY(2000L, 3.0F, true),
    HIGH_ACCURACY(5000L, 10.0F, false),
    MEDIUM_ACCURACY(7000L, 10.0F, true),
    NORMAL_ACCURACY(10000L, 10.0F, true),
    LOW_ACCURACY(15000L, 15.0F, false),
    VERY_LOW_ACCURACY(30000L, 15.0F, true),
    MINIMAL_ACCURACY(60000L, 15.0F, true);

    public static final Companion Companion = new Companion();
    private final long milliseconds;
    private final float smallestDisplacement;
    private final boolean testingOnly;

    RecordingDataInterval(long milliseconds, float smallestDisplacement, boolean testingOnly) {
        this.milliseconds = milliseconds;
        this.smallestDisplacement = smallestDisplacement;
        this.testingOnly = testingOnly;
    }

    public final long getMilliseconds() {
        return milliseconds;
    }

    public final float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public final boolean getTestingOnly() {
        return testingOnly;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Indexes are positions in the filtered list, not ordinals. With testingMode false the
         * list is MAX, HIGH and LOW, so 1 gives HIGH_ACCURACY (5000 ms) and 3 gives the default.
         * With testingMode true, 1 gives VERY_HIGH_ACCURACY.
         */
        public final RecordingDataInterval getOrDefault(int value, boolean testingMode) {
            RecordingDataInterval[] intervals = RecordingDataInterval.values();
            ArrayList<RecordingDataInterval> list = new ArrayList<>();
            for (RecordingDataInterval interval : intervals) {
                if (testingMode || !interval.getTestingOnly()) {
                    list.add(interval);
                }
            }
            return value >= 0 && value <= CollectionsKt.getLastIndex(list)
                    ? list.get(value)
                    : ModelDefaultsKt.getDefaultRecordingDataInterval();
        }
    }
}
