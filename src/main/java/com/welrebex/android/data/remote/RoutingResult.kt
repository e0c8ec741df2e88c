/*
 * Carries one routing response: a nullable elevation, a shape string, a Float length and OSM
 * details.
 */
package com.welrebex.android.data.remote

import androidx.annotation.Keep
import com.welrebex.android.data.model.RouteElevation

@Keep
data class RoutingResult(
    val elevation: RouteElevation?,
    val shape: String,
    val length: Float,
    val osmDetails: OsmDetails,
)
