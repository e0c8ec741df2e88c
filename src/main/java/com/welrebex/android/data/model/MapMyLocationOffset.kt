/*
 * Lists the map offset choices for the my-location view, each carrying the string resource id of
 * its label.
 */
package com.welrebex.android.data.model

import app.resources.StringResources
import app.util.AppConfig

enum class MapMyLocationOffset(val nameRes: Int) {
    CENTER(StringResources.mapOffsetCenter),
    THIRD(StringResources.mapOffsetThird),
    QUARTER(StringResources.mapOffsetQuarter);

    companion object {
        // Out-of-range indices fall back to the configured default offset.
        fun getOrDefault(i: Int): MapMyLocationOffset {
            // Example: getOrDefault(1) gives THIRD, while getOrDefault(3) gives
            // AppConfig.defaultMapOffset.
            return entries.getOrElse(i) { AppConfig.defaultMapOffset }
        }
    }
}
