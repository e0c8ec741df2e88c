// Stand-in for AttributionSettings of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.attribution.generated).
package com.mapbox.maps.plugin.attribution.generated

import com.mapbox.maps.plugin.OrnamentSettings

class AttributionSettings : OrnamentSettings() {
    var iconColor = 0xFF1E88E5.toInt()
}
