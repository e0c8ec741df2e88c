/*
 * Lowers the map logo's top margin by how far the given margin exceeds rect.top.
 */
package com.welrebex.android.ui.main.map

import android.graphics.Rect
import com.mapbox.maps.plugin.logo.generated.LogoSettings

internal class LogoMarginUpdater(
    private val margin: Int,
    private val rect: Rect,
) : Function1<LogoSettings, Unit> {
    override operator fun invoke(settings: LogoSettings) {
        // When margin and rect.top are both 30, the margin stays unchanged.
        settings.marginTop = settings.marginTop - (margin - rect.top)
    }
}
