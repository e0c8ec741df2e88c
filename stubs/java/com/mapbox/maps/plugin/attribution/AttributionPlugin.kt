// Stand-in for the attribution plugin of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.attribution, not served by
// any registry here): see OrnamentPlugin.
package com.mapbox.maps.plugin.attribution

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentPlugin
import com.mapbox.maps.plugin.attribution.generated.AttributionSettings

val MapView.attribution: OrnamentPlugin<AttributionSettings>
    get() = plugin(AttributionSettings::class.java) { OrnamentPlugin(AttributionSettings()) }
