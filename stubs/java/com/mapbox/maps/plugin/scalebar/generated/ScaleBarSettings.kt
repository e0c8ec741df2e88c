// Stand-in for ScaleBarSettings of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.scalebar.generated, not
// served by any registry here): the ornament's settings, kept as data (nothing is drawn).
package com.mapbox.maps.plugin.scalebar.generated

import android.view.Gravity

class ScaleBarSettings {
    var enabled = true
    var position = Gravity.TOP or Gravity.START
    var marginLeft = 4f
    var marginTop = 4f
    var marginRight = 4f
    var marginBottom = 4f
    var metricUnits = true
    var borderWidth = 2f
    var primaryColor = 0xFF000000.toInt()
    var secondaryColor = 0xFFFFFFFF.toInt()
}
