// Stand-in for the scalebar plugin of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.scalebar, not served by
// any registry here): holds its settings.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings

class ScaleBarPlugin internal constructor() {
    val settings = ScaleBarSettings()

    var enabled by settings::enabled

    fun updateSettings(block: ScaleBarSettings.() -> Unit) = settings.block()
}

val MapView.scalebar: ScaleBarPlugin
    get() = plugin(ScaleBarPlugin::class.java) { ScaleBarPlugin() }
