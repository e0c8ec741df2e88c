// Stand-in for com.mapbox.maps.Style of the Mapbox Maps SDK v10 (not served by any registry here):
// the style's layers (bottom first), sources and images kept as data. Rendered-feature queries are
// answered from the features of its GeoJSON sources, hit-tested in screen pixels.
package com.mapbox.maps

import android.graphics.Bitmap
import com.mapbox.geojson.Feature
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.sources.Source
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import kotlin.math.hypot

data class StyleObjectInfo(val id: String, val type: String)

class Style internal constructor(val styleURI: String) {
    internal val layers = mutableListOf<Layer>()
    internal val sources = LinkedHashMap<String, Source>()
    internal val images = HashMap<String, Bitmap>()

    val styleLayers: List<StyleObjectInfo>
        get() = layers.map { StyleObjectInfo(it.layerId, it.type) }

    val styleSources: List<StyleObjectInfo>
        get() = sources.values.map { StyleObjectInfo(it.sourceId, it.type) }

    fun removeStyleLayer(layerId: String) {
        layers.removeAll { it.layerId == layerId }
    }

    /**
     * The source is removed even while layers still use it, and an unknown id is ignored; the SDK
     * refuses both and returns an error result.
     */
    fun removeStyleSource(sourceId: String) {
        sources.remove(sourceId)
    }

    /**
     * A layer id that is not found is ignored silently here; the SDK's style calls return an
     * Expected that holds an error instead.
     */
    fun moveStyleLayer(layerId: String, layerPosition: LayerPosition?) {
        val layer = layers.firstOrNull { it.layerId == layerId } ?: return
        layers.remove(layer)
        insert(layer, layerPosition)
    }

    fun addImage(imageId: String, image: Bitmap) {
        images[imageId] = image
    }

    internal fun insert(layer: Layer, position: LayerPosition?) {
        check(layers.none { it.layerId == layer.layerId }) { "Layer ${layer.layerId} already exists" }
        fun indexOf(id: String) = layers.indexOfFirst { it.layerId == id }.takeIf { it >= 0 }
        val index = when {
            position?.above != null -> indexOf(position.above)?.plus(1)
            position?.below != null -> indexOf(position.below)
            position?.at != null -> position.at.coerceIn(0, layers.size)
            else -> null
        } ?: layers.size
        layers.add(index, layer)
    }

    internal fun query(
        pixel: ScreenCoordinate,
        options: RenderedQueryOptions,
        zoom: Double,
        tolerance: Double,
        project: (Point) -> ScreenCoordinate,
    ): List<QueriedFeature> = layers.asReversed()
        .filter { layer -> layer.isVisible && options.layerIds?.contains(layer.layerId) != false }
        .flatMap { layer ->
            val source = sources[layer.sourceId] as? GeoJsonSource ?: return@flatMap emptyList()
            source.features()
                .filter { feature ->
                    layer.accepts(feature, zoom) && options.filter?.evaluate(feature, zoom) != false &&
                        hit(feature.geometry(), pixel, tolerance, project)
                }
                .map { QueriedFeature(it, source.sourceId, null) }
        }

    /**
     * Multi-point, multi-line and multi-polygon geometries never hit, and a polygon's holes are
     * ignored because only its outer ring is tested; the SDK hits these shapes as they are
     * rendered.
     */
    private fun hit(geometry: Geometry?, pixel: ScreenCoordinate, tolerance: Double, project: (Point) -> ScreenCoordinate): Boolean =
        when (geometry) {
            is Point -> project(geometry).let { hypot(it.x - pixel.x, it.y - pixel.y) } <= tolerance
            // Lines end flat at their first and last points (line-cap butt): what lies past an end is no hit.
            is LineString -> geometry.coordinates().map(project).zipWithNext().let { segments ->
                segments.withIndex().any { (i, s) -> distanceToSegment(pixel, s.first, s.second, i == 0, i == segments.lastIndex) <= tolerance }
            }
            is Polygon -> geometry.coordinates().firstOrNull()?.map(project)?.let { inside(pixel, it) } == true
            else -> false
        }

    private fun distanceToSegment(p: ScreenCoordinate, a: ScreenCoordinate, b: ScreenCoordinate, flatStart: Boolean, flatEnd: Boolean): Double {
        val dx = b.x - a.x
        val dy = b.y - a.y
        val length = dx * dx + dy * dy
        val along = if (length == 0.0) 0.0 else ((p.x - a.x) * dx + (p.y - a.y) * dy) / length
        if (flatStart && along < 0 || flatEnd && along > 1) return Double.POSITIVE_INFINITY
        val t = along.coerceIn(0.0, 1.0)
        return hypot(p.x - (a.x + t * dx), p.y - (a.y + t * dy))
    }

    /** Even-odd rule on the ring's edges. */
    private fun inside(p: ScreenCoordinate, ring: List<ScreenCoordinate>): Boolean =
        ring.zipWithNext().count { (a, b) ->
            (a.y > p.y) != (b.y > p.y) && p.x < a.x + (p.y - a.y) / (b.y - a.y) * (b.x - a.x)
        } % 2 == 1

    fun interface OnStyleLoaded {
        fun onStyleLoaded(style: Style)
    }
}
