/*
 * Pairs a route's start location with an optional end location, kept as a single value.
 */
package com.welrebex.android.data.local.database

import androidx.annotation.Keep

import com.welrebex.android.data.model.RouteLocation

@Keep
data class RouteStartEndLocationsV1(
    val start: RouteLocation,
    val end: RouteLocation?
)
