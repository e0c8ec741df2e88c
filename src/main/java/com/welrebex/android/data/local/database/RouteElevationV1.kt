/*
 * Describes the elevation data of a version 1 route as Gson reads it from JSON.
 */
package com.welrebex.android.data.local.database

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Gson accepts either the snake_case or the camelCase key for the encoded data and the barometric
 * flag, and sampleIntervalInMeter stays 0 when its key is missing.
 */
@Keep
data class RouteElevationV1(
    @SerializedName(value = "full_encoded", alternate = ["fullEncoded"])
    val encodedData: String? = null,
    val min: Long? = null,
    val max: Long? = null,
    @SerializedName(value = "barometric", alternate = ["isBarometricElevation", "isBarometric"])
    val barometric: Boolean? = null,
    @SerializedName("barometric_correction_in_meter") val barometricCorrectionInMeter: Int? = null,
    @SerializedName("sample_interval_in_meter") val sampleIntervalInMeter: Int = 0,
    val ascent: Double? = null,
    val descent: Double? = null,
)
