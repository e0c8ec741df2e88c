// Stand-in for layer property values of the Mapbox Maps SDK v10
// (com.mapbox.maps.extension.style.layers.properties.generated, not served by any registry here).
package com.mapbox.maps.extension.style.layers.properties.generated

enum class Visibility { VISIBLE, NONE }

enum class IconAnchor { BOTTOM }
