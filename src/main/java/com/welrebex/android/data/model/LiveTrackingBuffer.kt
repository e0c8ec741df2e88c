/*
 * Bundles one buffered tracking entry: encoded shape and elevation, distance, climb and descent,
 * speed, duration and optional battery level.
 */
package com.welrebex.android.data.model

data class LiveTrackingBuffer(
    val id: Int,
    val pointShapeEncoded: String,
    val pointElevationEncoded: String,
    val lengthInMeter: Long,
    val ascentInMeter: Long,
    val descentInMeter: Long,
    val speedInMeterPerSecond: Double,
    val durationInSecond: Long,
    val batteryLevelInPercent: Int?
)
