/*
 * Lists the live-tracking send intervals in minutes, ordered from 5 up to 30.
 */
package com.welrebex.android.data.model

import app.util.AppConfig

enum class LiveTrackingDataInterval(val minutes: Int) {
    LEVEL0(minutes = 5),
    LEVEL1(minutes = 7),
    LEVEL2(minutes = 10),
    LEVEL3(minutes = 15),
    LEVEL4(minutes = 20),
    LEVEL5(minutes = 30);

    companion object {
        // Out-of-range indices fall back to the configured default interval.
        fun getOrDefault(i: Int): LiveTrackingDataInterval {
            // Example: getOrDefault(2) gives LEVEL2 (10 minutes), while getOrDefault(6) or
            // getOrDefault(-1) gives AppConfig.liveTrackingInterval.
            return entries.getOrElse(i) { AppConfig.liveTrackingInterval }
        }
    }
}
