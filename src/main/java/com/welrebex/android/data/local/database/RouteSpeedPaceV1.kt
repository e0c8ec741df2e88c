/*
 * Holds the max and average values of a version 1 route, plus an optional run average read from
 * run_avg.
 */
package com.welrebex.android.data.local.database

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class RouteSpeedPaceV1(
    val max: Float, val avg: Float,
    @SerializedName("run_avg") val runAvg: Float? = null,
)
