// Stand-in for the viewport plugin of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.viewport, not
// served by any registry here): in the follow-puck state the camera is moved to the location puck on
// each of its updates; idle stops following. A transition completes once the puck's location is known.
package com.mapbox.maps.plugin.viewport

import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.animation.camera
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateBearing
import com.mapbox.maps.plugin.viewport.data.FollowPuckViewportStateOptions

fun interface CompletionListener {
    fun onComplete(isFinished: Boolean)
}

interface ViewportState

class FollowPuckViewportState internal constructor(val options: FollowPuckViewportStateOptions) : ViewportState

class ViewportPlugin internal constructor(private val mapView: MapView) {
    private var following: FollowPuckViewportState? = null
    private var pending: CompletionListener? = null

    init {
        mapView.location.puckListeners.add { follow() }
    }

    fun makeFollowPuckViewportState(options: FollowPuckViewportStateOptions) = FollowPuckViewportState(options)

    fun transitionTo(targetState: ViewportState, completionListener: CompletionListener? = null): Boolean {
        pending?.onComplete(false)
        following = targetState as? FollowPuckViewportState
        pending = completionListener
        follow()
        return true
    }

    fun idle() {
        following = null
        pending?.onComplete(false)
        pending = null
    }

    private fun follow() {
        val options = following?.options ?: return
        val puck = mapView.location
        val point = puck.puckLocation ?: return
        val bearing = when (val mode = options.bearing) {
            is FollowPuckViewportStateBearing.Constant -> mode.bearing
            FollowPuckViewportStateBearing.SyncWithLocationPuck -> puck.puckBearing
            null -> null
        }
        mapView.camera.moveTo(
            CameraOptions.Builder().center(point).padding(options.padding).zoom(options.zoom).bearing(bearing).pitch(options.pitch).build(),
        )
        pending?.also { pending = null }?.onComplete(true)
    }
}

val MapView.viewport: ViewportPlugin
    get() = plugin(ViewportPlugin::class.java) { ViewportPlugin(this) }
