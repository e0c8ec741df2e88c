// Stand-in for AttributionSettings of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.attribution.generated, not
// served by any registry here): the ornament's settings, kept as data (nothing is drawn).
package com.mapbox.maps.plugin.attribution.generated

import android.view.Gravity

class AttributionSettings {
    var enabled = true
    var position = Gravity.TOP or Gravity.START
    var marginLeft = 4f
    var marginTop = 4f
    var marginRight = 4f
    var marginBottom = 4f
    var iconColor = 0xFF1E88E5.toInt()
}
