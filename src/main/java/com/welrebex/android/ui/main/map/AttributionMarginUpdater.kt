/*
 * Lowers the map attribution's top margin by how far the given margin exceeds the given
 * rectangle's top.
 */
package com.welrebex.android.ui.main.map

import android.graphics.Rect
import com.mapbox.maps.plugin.attribution.generated.AttributionSettings

internal class AttributionMarginUpdater(
    private val margin: Int,
    private val rect: Rect,
) : Function1<AttributionSettings, Unit> {
    override operator fun invoke(settings: AttributionSettings) {
        // With margin 40 and rect.top 24, marginTop drops by 16; a rect.top of 50 would raise it
        // by 10.
        settings.marginTop = settings.marginTop - (margin - rect.top)
    }
}
