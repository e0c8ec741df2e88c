// Stand-in for LogoSettings of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.logo.generated).
package com.mapbox.maps.plugin.logo.generated

import com.mapbox.maps.plugin.OrnamentSettings

class LogoSettings : OrnamentSettings()
