// Stand-in for the logo plugin of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.logo, not served by
// any registry here): holds its settings.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.logo.generated.LogoSettings

class LogoPlugin internal constructor() {
    val settings = LogoSettings()

    var enabled by settings::enabled

    fun updateSettings(block: LogoSettings.() -> Unit) = settings.block()
}

val MapView.logo: LogoPlugin
    get() = plugin(LogoPlugin::class.java) { LogoPlugin() }
