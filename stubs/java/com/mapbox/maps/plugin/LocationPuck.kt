// Stand-in for the location puck types of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin, not served
// by any registry here).
package com.mapbox.maps.plugin

import android.graphics.drawable.Drawable

sealed class LocationPuck

data class LocationPuck2D(
    val topImage: Drawable? = null,
    val bearingImage: Drawable? = null,
    val shadowImage: Drawable? = null,
) : LocationPuck()

enum class PuckBearingSource { HEADING, COURSE }
