/*
 * Lists recording presets, each pairing an update interval in milliseconds with a smallest
 * displacement, and maps a stored index to a preset, hiding testing-only ones unless testing is
 * allowed.
 */
package com.welrebex.android.data.model

import app.util.AppConfig
import app.resources.StringResources

enum class RecordingDataInterval(val milliseconds: Long, val smallestDisplacement: Float, val testingOnly: Boolean,
                                 val title: Int = 0) {

    MAX_ACCURACY(1_000, 3f, false, StringResources.maxAccuracyTitle),
    VERY_HIGH_ACCURACY(2_000, 3f, true),
    HIGH_ACCURACY(5_000, 10f, false, StringResources.highAccuracyTitle),
    MEDIUM_ACCURACY(7_000, 10f, true),
    NORMAL_ACCURACY(10_000, 10f, true),
    LOW_ACCURACY(15_000, 15f, false, StringResources.lowAccuracyTitle),
    VERY_LOW_ACCURACY(30_000, 15f, true),
    MINIMAL_ACCURACY(60_000, 15f, true);

    companion object {
        fun getOrDefault(index: Int, testingAllowed: Boolean): RecordingDataInterval {
            // The index counts only visible entries: without testing, index 1 is HIGH_ACCURACY
            // rather than VERY_HIGH_ACCURACY; an out-of-range index gets the AppConfig default.
            return entries
                .filter { !it.testingOnly || testingAllowed }
                .getOrNull(index) ?: AppConfig.resolveRecordingInterval()
        }
    }
}
