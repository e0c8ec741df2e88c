// Stand-in for the compass plugin of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.compass, not served by
// any registry here): see OrnamentPlugin.
package com.mapbox.maps.plugin.compass

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentPlugin
import com.mapbox.maps.plugin.compass.generated.CompassSettings

val MapView.compass: OrnamentPlugin<CompassSettings>
    get() = plugin(CompassSettings::class.java) { OrnamentPlugin(CompassSettings()) }
