/*
 * Holds the totals for one period along with that period's routes, and Gson fills traces from the
 * JSON key "historics".
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName

data class RoutePeriod(
        val period: String,
        val nbHistoric: Int,
        val sumDuration: Long,
        val sumLength: Long,
        val avgSpeed: Float,
        val sumAscent: Long,
        val sumDescent: Long,
        @SerializedName("historics") val traces: List<Route>
)
