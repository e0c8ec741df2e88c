// Stand-in for the logo plugin of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.logo, not served by
// any registry here): see OrnamentPlugin.
package com.mapbox.maps.plugin.logo

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentPlugin
import com.mapbox.maps.plugin.logo.generated.LogoSettings

val MapView.logo: OrnamentPlugin<LogoSettings>
    get() = plugin(LogoSettings::class.java) { OrnamentPlugin(LogoSettings()) }
