// Stand-in for CompassSettings of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.compass.generated, not
// served by any registry here): the ornament's settings, kept as data (nothing is drawn).
package com.mapbox.maps.plugin.compass.generated

import android.view.Gravity

class CompassSettings {
    var enabled = true
    var position = Gravity.TOP or Gravity.START
    var marginLeft = 4f
    var marginTop = 4f
    var marginRight = 4f
    var marginBottom = 4f

}
