// Stand-in for the ornament plugins of the Mapbox Maps SDK v10 (logo, attribution, scale bar and
// compass under com.mapbox.maps.plugin, not served by any registry here): each holds its settings as
// data, since nothing is drawn.
package com.mapbox.maps.plugin

import android.view.Gravity

open class OrnamentSettings {
    var enabled = true
    var position = Gravity.TOP or Gravity.START
    var marginLeft = 4f
    var marginTop = 4f
    var marginRight = 4f
    var marginBottom = 4f
}

class OrnamentPlugin<S : OrnamentSettings> internal constructor(val settings: S) {
    var enabled by settings::enabled

    fun updateSettings(block: S.() -> Unit) = settings.block()
}
