// Stand-in for the scalebar plugin of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.scalebar, not served by
// any registry here): see OrnamentPlugin.
package com.mapbox.maps.plugin.scalebar

import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.OrnamentPlugin
import com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings

val MapView.scalebar: OrnamentPlugin<ScaleBarSettings>
    get() = plugin(ScaleBarSettings::class.java) { OrnamentPlugin(ScaleBarSettings()) }
