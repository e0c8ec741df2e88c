/*
 * Holds the elevation calculation thresholds and a timeout; the annotated fields are read from
 * fixed JSON key names through Gson.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName

data class ConfigElevationCalculation(
    val thresholdInMeterForBarometricElevation: Int,
    @SerializedName("threshold_in_meter_for_GPS_elevation") val thresholdInMeterForGpsElevation: Int,
    @SerializedName("timeout_GPGGA_in_second") val timeoutGpGgaInSecond: Int,
)
