// Stand-in for the compass plugin of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.compass, not served by
// any registry here): holds its settings.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.compass.generated.CompassSettings

class CompassPlugin internal constructor() {
    val settings = CompassSettings()

    var enabled by settings::enabled

    fun updateSettings(block: CompassSettings.() -> Unit) = settings.block()
}

val MapView.compass: CompassPlugin
    get() = plugin(CompassPlugin::class.java) { CompassPlugin() }
