/*
 * Sorts a location accuracy value into three levels, and only MEDIUM and GOOD pass
 * isGoodForRecording.
 */
package com.welrebex.android.navigation.locationcleaner

enum class GPSSignalAccuracy {
    LOW,
    MEDIUM,
    GOOD;

    fun isGoodForRecording() = entries.indexOf(this) >= 1

    companion object {
        /**
         * Exactly 16 is GOOD because the first branch wins, while 0, negative values and values
         * above 32 fall to LOW.
         */
        fun fromAccuracy(accuracy: Float) = when {
            accuracy in 0f..16f && accuracy != 0f
            -> GOOD
            accuracy in 16f..32f && accuracy != 0f
            -> MEDIUM
            else -> LOW
        }
    }
}
