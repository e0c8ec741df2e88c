// Stand-in for com.mapbox.maps.dsl.cameraOptions of the Mapbox Maps SDK v10 (not served by any registry here).
package com.mapbox.maps.dsl

import com.mapbox.maps.CameraOptions

fun cameraOptions(block: CameraOptions.Builder.() -> Unit): CameraOptions = CameraOptions.Builder().apply(block).build()
