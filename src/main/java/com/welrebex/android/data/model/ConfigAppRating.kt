/*
 * Holds app-rating settings: an enable flag, a frequency in days and historic thresholds.
 */
package com.welrebex.android.data.model

data class ConfigAppRating(
    val enable: Boolean,
    val ratingFrequencyInDay: Int,
    val historicNb: Int,
    val historicDurationInSecond: Int,
    val historicRecordedPeriodInDay: Int,
)
