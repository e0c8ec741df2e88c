/*
 * Holds live-tracking settings: the minutes between sends and a per-minute point cap.
 */
package com.welrebex.android.data.model

data class ConfigAppLiveTrack(
    val numberOfMinutesBetweenSending: Int,
    val maxNumberOfPointsPerMinute: Int,
)
