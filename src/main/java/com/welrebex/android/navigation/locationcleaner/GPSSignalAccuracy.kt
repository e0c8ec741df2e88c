package com.welrebex.android.navigation.locationcleaner

enum class GPSSignalAccuracy {
    LOW,
    MEDIUM,
    GOOD;

    /**
     * Depends on declaration order: MEDIUM and GOOD pass, LOW fails.
     */
    fun isGoodForRecording() = entries.indexOf(this) >= 1

    companion object {
        /**
         * Zero, negative values and values above 32 are LOW. Exactly 16 matches GOOD first.
         */
        fun fromAccuracy(f: Float) = when {
            f in 0f..16f && f != 0f
            -> GOOD
            f in 16f..32f && f != 0f
            -> MEDIUM
            else -> LOW
        }
    }
}
