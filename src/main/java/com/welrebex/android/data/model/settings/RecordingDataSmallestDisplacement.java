/*
 * Eight smallest-displacement levels from 0 to 20, resolved from an integer index by ordinal with
 * a fallback to the ModelDefaultsKt default.
 */
package com.welrebex.android.data.model.settings;

import util.ModelDefaultsKt;

import kotlin.collections.ArraysKt;

public enum RecordingDataSmallestDisplacement {
    NONE(0.0F),
    VERY_SMALL(3.0F),
    SMALL(5.0F),
    MEDIUM(7.0F),
    NORMAL(10.0F),
    HIGH(12.0F),
    VERY_HIGH(15.0F),
    MAX(20.0F);

    public static final Companion Companion = new Companion();
    private final float smallestDisplacement;

    RecordingDataSmallestDisplacement(float smallestDisplacement) {
        this.smallestDisplacement = smallestDisplacement;
    }

    public final float getSmallestDisplacement() {
        return smallestDisplacement;
    }

    public static final class Companion {
        private Companion() {}

        /**
         * Indexes 0 to 7 are valid, so 4 gives NORMAL (10.0) and -1 or 8 return the default;
         * inserting or reordering constants shifts what each existing index resolves to.
         */
        public final RecordingDataSmallestDisplacement getOrDefault(int value) {
            RecordingDataSmallestDisplacement[] displacements = RecordingDataSmallestDisplacement.values();
            return value >= 0 && value <= ArraysKt.getLastIndex(displacements)
                    ? displacements[value]
                    : ModelDefaultsKt.getDefaultRecordingDataSmallestDisplacement();
        }
    }
}
