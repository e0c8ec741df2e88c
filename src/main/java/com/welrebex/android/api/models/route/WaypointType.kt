/*
 * Waypoint kinds. Gson maps the JSON values A and M to AUTO and MANUAL.
 */
package com.welrebex.android.api.models.route

import com.google.gson.annotations.SerializedName

enum class WaypointType {

    @SerializedName("A") AUTO,

    @SerializedName("M") MANUAL,

}
