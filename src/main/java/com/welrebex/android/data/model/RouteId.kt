/*
 * Route id parsed by Gson from either a route_id or id key.
 */
package com.welrebex.android.data.model

import com.google.gson.annotations.SerializedName

data class RouteId(@SerializedName(value = "route_id", alternate = ["id"]) val routeId: Long?)
