/*
 * Draws saved download areas on a Mapbox map as rectangles, with the selected one highlighted.
 * addDownloadLayers must run on the style first, because it creates the two GeoJSON sources
 * (initially empty) and the layers that paint them. showDownloadArea later moves the camera to the
 * selected download and fills the sources through updateDownloadSources. That function looks the
 * sources up by the same ids and does nothing for any source that is absent.
 */
package com.welrebex.android.ui.common.dialog

import android.content.Context
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Polygon
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.fillLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.welrebex.android.data.model.Download
import app.resources.ColorRes
import app.theme.ThemeColors

fun MapboxMap.showDownloadArea(
    context: Context,
    downloads: List<Download>,
    downloadId: Long,
    source: String,
    sourceSelected: String
) {
    // The 100 dp padding is converted to pixels; for example, a density of 2.75 gives 275 px on
    // each side. If no download has this id, or it has no tileBounds, the camera stays put but the
    // sources are still refreshed below.
    downloads.firstOrNull { download -> download.id == downloadId }?.let { download ->
        download.tileBounds?.let { bounds ->
            setCamera(
                cameraForCoordinateBounds(
                    bounds,
                    EdgeInsets(
                        100.0 * context.resources.displayMetrics.density,
                        100.0 * context.resources.displayMetrics.density,
                        100.0 * context.resources.displayMetrics.density,
                        100.0 * context.resources.displayMetrics.density
                    )
                )
            )
        }
    }
    // The sources are filled only once the style has loaded.
    getStyle { style ->
        updateDownloadSources(source, downloads, sourceSelected, downloadId, style)
    }
}

fun Style.addDownloadLayers(
    context: Context,
    source: String,
    sourceSelected: String,
    layer: String,
    layerSelectedFill: String,
    layerSelectedOutline: String
) {
    addSource(geoJsonSource(source))
    addSource(geoJsonSource(sourceSelected))

    addLayer(fillLayer(layer, source) {
        this.fillColor(0x66000000)
        // 0xFF000000 is larger than Int.MAX_VALUE, so Kotlin types it as a Long. toInt() keeps the
        // bits, giving opaque black as a negative Int, while 0x66000000 fits in an Int as written.
        this.fillOutlineColor(0xFF000000.toInt())
    })

    addLayer(fillLayer(layerSelectedFill, sourceSelected) {
        fillColor(0x66000000)
    })
    // Added last, so the outline is drawn above both fill layers.
    addLayer(
        lineLayer(
            layerSelectedOutline,
            sourceSelected
        ) {
            this.lineWidth(3.0)
            this.lineColor(
                ThemeColors.resolveNamedColor(context, ColorRes.selectionOutline, "")
            )
        })
}

// Puts the bounds of all other downloads into [source] and those of the selected one into [sourceSelected].
private fun updateDownloadSources(
    source: String,
    downloads: List<Download>,
    sourceSelected: String,
    downloadId: Long,
    style: Style
) {
    (style.getSource(source) as? GeoJsonSource)?.apply {
        // Each ring starts and ends at northeast, which closes the polygon as GeoJSON requires.
        // Downloads without tileBounds are dropped.
        featureCollection(FeatureCollection.fromFeatures(downloads.filter { it.id != downloadId }
            .mapNotNull { it.tileBounds }
            .map { bounds ->
                Feature.fromGeometry(
                    Polygon.fromLngLats(
                        listOf(
                            listOf(
                                bounds.northeast,
                                bounds.northwest(),
                                bounds.southwest,
                                bounds.southeast(),
                                bounds.northeast
                            )
                        )
                    )
                )
            })
        )
    }
    (style.getSource(sourceSelected) as? GeoJsonSource)?.apply {
        // When no download matches downloadId, this sets an empty collection and clears any
        // earlier highlight.
        featureCollection(FeatureCollection.fromFeatures(downloads.filter { it.id == downloadId }
            .mapNotNull { it.tileBounds }
            .map { bounds ->
                Feature.fromGeometry(
                    Polygon.fromLngLats(
                        listOf(
                            listOf(
                                bounds.northeast,
                                bounds.northwest(),
                                bounds.southwest,
                                bounds.southeast(),
                                bounds.northeast
                            )
                        )
                    )
                )
            })
        )
    }
}
