/*
 * Routing travel modes. Gson reads and writes each one as its SerializedName string, which also
 * equals its title.
 */
package com.welrebex.android.api.models.route

import com.google.gson.annotations.SerializedName

enum class RoutingRouteMode(val title: String) {

    @SerializedName("bike") BIKE("bike"),

    @SerializedName("gravel-bike") GRAVEL("gravel-bike"),

    @SerializedName("walk") WALK("walk");

}
