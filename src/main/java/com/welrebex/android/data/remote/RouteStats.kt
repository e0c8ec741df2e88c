/*
 * Holds aggregate figures for routes matching an optional activity set, period and route data
 * filter: count, summed duration, length, ascent and descent, and average speed, all zero by
 * default.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep
import com.welrebex.android.ui.base.fragment.Period
import com.welrebex.android.ui.base.fragment.RouteFilter

@Keep
data class RouteStats(
    val activities: Set<Long>? = null,
    val period: Period? = null,
    val routeData: RouteFilter.Filter.RouteDataFilter? = null,
    val nbHistoric: Int = 0,
    val sumDuration: Long = 0L,
    val sumLength: Long = 0L,
    val avgSpeed: Float = 0f,
    val sumAscent: Long = 0L,
    val sumDescent: Long = 0L
)
