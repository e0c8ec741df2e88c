/*
 * Lists smallest-displacement steps from 0 to 20 and maps a stored index to one in declaration
 * order.
 */
package com.welrebex.android.data.model

import app.util.AppConfig

enum class RecordingDataSmallestDisplacement(val smallestDisplacement: Float) {

    NONE(0.0f),
    VERY_SMALL(3.0f),
    SMALL(5.0f),
    MEDIUM(7.0f),
    NORMAL(10.0f),
    HIGH(12.0f),
    VERY_HIGH(15.0f),
    MAX(20.0f);

    companion object {
        fun getOrDefault(index: Int): RecordingDataSmallestDisplacement {
            // Any index outside 0..7 falls back to AppConfig.smallestDisplacement.
            return entries.getOrNull(index) ?: AppConfig.smallestDisplacement
        }
    }
}
