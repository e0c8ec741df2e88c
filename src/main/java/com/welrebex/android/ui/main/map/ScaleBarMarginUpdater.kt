/*
 * Lowers the scale bar's top margin by margin minus rect.top.
 */
package com.welrebex.android.ui.main.map

import android.graphics.Rect
import com.mapbox.maps.plugin.scalebar.generated.ScaleBarSettings

internal class ScaleBarMarginUpdater(
    private val margin: Int,
    private val rect: Rect,
) : Function1<ScaleBarSettings, Unit> {
    override operator fun invoke(settings: ScaleBarSettings) {
        // With margin 20 and rect.top 50, the difference is -30, so marginTop rises by 30.
        settings.marginTop = settings.marginTop - (margin - rect.top)
    }
}
