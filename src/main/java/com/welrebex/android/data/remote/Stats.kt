/*
 * Holds totals and average speed over a date range, and either LocalDate bound of that range may
 * be null.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep
import java.time.LocalDate

@Keep
data class Stats(
        val startDate: LocalDate?,
        val endDate: LocalDate?,
        val nbHistoric: Int,
        val sumDuration: Int,
        val sumLength: Int,
        val avgSpeed: Float,
        val sumAscent: Int,
        val sumDescent: Int
)
