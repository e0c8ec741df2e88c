/*
 * Grades a GPS accuracy reading, given as a float, as LOW, MEDIUM or GOOD using fixed inclusive
 * bands.
 */
package com.welrebex.android.navigation.locationCleaner;

import kotlin.collections.ArraysKt;

import kotlin.jvm.internal.DefaultConstructorMarker;

public enum GPSSignalAccuracy {
    LOW,
    MEDIUM,
    GOOD;

    public static final Companion Companion = new Companion(null);

    public final boolean isGoodForRecording() {
        return ArraysKt.G(values(), this) >= 1;
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

        public final GPSSignalAccuracy fromAccuracy(float accuracy) {
            boolean inGoodRange = false;
            // Both bands are inclusive: 16 is GOOD, while 20 and 32 are MEDIUM and 40 is LOW. Zero
            // fails both branches and ends as LOW, as do negative values and NaN, since every
            // comparison with NaN is false.
            if (0.0f <= accuracy && accuracy <= 16.0f) {
                if (!(accuracy == 0.0f)) {
                    inGoodRange = true;
                }
                if (inGoodRange) {
                    return GOOD;
                }
            }
            if (16.0f <= accuracy && accuracy <= 32.0f) {
                if (!(accuracy == 0.0f)) {
                    return MEDIUM;
                }
            }
            return LOW;
        }
    }
}
