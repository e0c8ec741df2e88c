// Stand-in for the location component plugin of the Mapbox Maps SDK v10
// (com.mapbox.maps.plugin.locationcomponent, not served by any registry here): nothing is drawn. While
// enabled and its map view is started, it consumes the locations of the provider the app gives it and
// keeps the puck's position, bearing and accuracy radius, which the viewport plugin follows.
package com.mapbox.maps.plugin.locationcomponent

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck
import com.mapbox.maps.plugin.LocationPuck2D
import java.util.concurrent.CopyOnWriteArrayList

interface LocationConsumer {
    fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)? = null)
    fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)? = null)
}

interface LocationConsumer2 : LocationConsumer {
    fun onAccuracyRadiusUpdated(vararg radius: Double, options: (ValueAnimator.() -> Unit)? = null)
}

interface LocationProvider {
    fun registerLocationConsumer(locationConsumer: LocationConsumer)
    fun unRegisterLocationConsumer(locationConsumer: LocationConsumer)
}

class LocationComponentSettings {
    var enabled = false
    var locationPuck: LocationPuck = LocationPuck2D()
}

class LocationComponentSettings2 {
    var showAccuracyRing = false
}

/** One object answers both mapView.location and mapView.location2, as in the SDK. */
class LocationComponentPlugin2 internal constructor() : LocationConsumer2 {
    private val settings = LocationComponentSettings()
    private val settings2 = LocationComponentSettings2()
    private var provider: LocationProvider? = null
    private var registered = false
    private var started = false
    internal val puckListeners = CopyOnWriteArrayList<() -> Unit>()

    internal var puckLocation: Point? = null
        private set
    internal var puckBearing = 0.0
        private set
    internal var accuracyRadius = 0.0
        private set

    val locationPuck: LocationPuck
        get() = settings.locationPuck

    fun updateSettings(block: LocationComponentSettings.() -> Unit) {
        settings.block()
        connect()
    }

    fun updateSettings2(block: LocationComponentSettings2.() -> Unit) = settings2.block()

    fun setLocationProvider(locationProvider: LocationProvider) {
        disconnect()
        provider = locationProvider
        connect()
    }

    internal fun setStarted(started: Boolean) {
        this.started = started
        connect()
    }

    private fun connect() {
        if (!settings.enabled || !started) return disconnect()
        if (!registered) provider?.let { it.registerLocationConsumer(this); registered = true }
    }

    private fun disconnect() {
        if (registered) provider?.unRegisterLocationConsumer(this)
        registered = false
    }

    override fun onLocationUpdated(vararg location: Point, options: (ValueAnimator.() -> Unit)?) {
        puckLocation = location.lastOrNull() ?: return
        puckListeners.forEach { it() }
    }

    override fun onBearingUpdated(vararg bearing: Double, options: (ValueAnimator.() -> Unit)?) {
        puckBearing = bearing.lastOrNull() ?: return
        puckListeners.forEach { it() }
    }

    override fun onAccuracyRadiusUpdated(vararg radius: Double, options: (ValueAnimator.() -> Unit)?) {
        accuracyRadius = radius.lastOrNull() ?: return
    }
}

val MapView.location: LocationComponentPlugin2
    get() = plugin(LocationComponentPlugin2::class.java) { LocationComponentPlugin2() }

val MapView.location2: LocationComponentPlugin2
    get() = location

/** A plain puck: a blue dot with a white ring, with an arrow-like bearing ring when asked for. */
fun LocationComponentPlugin2.createDefault2DPuck(context: Context, withBearing: Boolean = false): LocationPuck2D {
    val density = context.resources.displayMetrics.density
    fun dot(color: Int, sizeDp: Int) = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(color)
        setStroke((2 * density).toInt(), Color.WHITE)
        setSize((sizeDp * density).toInt(), (sizeDp * density).toInt())
    }
    return LocationPuck2D(
        topImage = dot(Color.rgb(30, 136, 229), 18),
        bearingImage = if (withBearing) dot(Color.argb(96, 30, 136, 229), 30) else null,
    )
}
