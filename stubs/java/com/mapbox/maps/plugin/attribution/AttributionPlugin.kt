// Stand-in for the attribution plugin of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.attribution, not served by
// any registry here): holds its settings.
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.attribution.generated.AttributionSettings

class AttributionPlugin internal constructor() {
    val settings = AttributionSettings()

    var enabled by settings::enabled

    fun updateSettings(block: AttributionSettings.() -> Unit) = settings.block()
}

val MapView.attribution: AttributionPlugin
    get() = plugin(AttributionPlugin::class.java) { AttributionPlugin() }
