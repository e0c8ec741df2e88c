// Stand-in for CompassSettings of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.compass.generated).
package com.mapbox.maps.plugin.compass.generated

import com.mapbox.maps.plugin.OrnamentSettings

class CompassSettings : OrnamentSettings()
