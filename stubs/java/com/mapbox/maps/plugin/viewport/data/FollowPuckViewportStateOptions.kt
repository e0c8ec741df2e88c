// Stand-in for the follow-puck viewport options of the Mapbox Maps SDK v10
// (com.mapbox.maps.plugin.viewport.data, not served by any registry here).
package com.mapbox.maps.plugin.viewport.data

import com.mapbox.maps.EdgeInsets

sealed class FollowPuckViewportStateBearing {
    object SyncWithLocationPuck : FollowPuckViewportStateBearing()
    data class Constant(val bearing: Double) : FollowPuckViewportStateBearing()
}

/** A null zoom or pitch keeps the camera's own. */
class FollowPuckViewportStateOptions private constructor(
    val padding: EdgeInsets?,
    val zoom: Double?,
    val bearing: FollowPuckViewportStateBearing?,
    val pitch: Double?,
) {
    class Builder {
        private var padding: EdgeInsets? = null
        private var zoom: Double? = null
        private var bearing: FollowPuckViewportStateBearing? = FollowPuckViewportStateBearing.SyncWithLocationPuck
        private var pitch: Double? = null

        fun padding(padding: EdgeInsets?) = apply { this.padding = padding }
        fun zoom(zoom: Double?) = apply { this.zoom = zoom }
        fun bearing(bearing: FollowPuckViewportStateBearing?) = apply { this.bearing = bearing }
        fun pitch(pitch: Double?) = apply { this.pitch = pitch }
        fun build() = FollowPuckViewportStateOptions(padding, zoom, bearing, pitch)
    }
}
