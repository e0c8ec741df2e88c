// Stand-in for ScaleBarSettings of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.scalebar.generated).
package com.mapbox.maps.plugin.scalebar.generated

import com.mapbox.maps.plugin.OrnamentSettings

class ScaleBarSettings : OrnamentSettings() {
    var metricUnits = true
    var borderWidth = 2f
    var primaryColor = 0xFF000000.toInt()
    var secondaryColor = 0xFFFFFFFF.toInt()
}
