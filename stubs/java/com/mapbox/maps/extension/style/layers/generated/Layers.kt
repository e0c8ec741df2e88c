// Stand-in for the generated layer types of the Mapbox Maps SDK v10
// (com.mapbox.maps.extension.style.layers.generated, not served by any registry here): each keeps the
// paint and layout properties the app sets, by their style-spec names.
package com.mapbox.maps.extension.style.layers.generated

import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.Layer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor

/**
 * Each layer here only records the values set on it in properties, and only the few setters below
 * exist; in the SDK, a setter on a layer that is already in a style passes the value on to the
 * map's renderer.
 */
class RasterLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "raster"
    fun rasterOpacity(rasterOpacity: Number) = apply { properties["raster-opacity"] = rasterOpacity.toDouble() }
}

class SymbolLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "symbol"
    fun filter(filter: Expression) = apply { properties["filter"] = filter }
    fun iconImage(iconImage: Expression) = apply { properties["icon-image"] = iconImage }
    fun iconAnchor(iconAnchor: IconAnchor) = apply { properties["icon-anchor"] = iconAnchor }
    fun iconAllowOverlap(iconAllowOverlap: Boolean) = apply { properties["icon-allow-overlap"] = iconAllowOverlap }
    fun iconIgnorePlacement(iconIgnorePlacement: Boolean) = apply { properties["icon-ignore-placement"] = iconIgnorePlacement }
    fun textField(textField: Expression) = apply { properties["text-field"] = textField }
    fun textMaxWidth(textMaxWidth: Double) = apply { properties["text-max-width"] = textMaxWidth }
    fun textAllowOverlap(textAllowOverlap: Boolean) = apply { properties["text-allow-overlap"] = textAllowOverlap }
    fun textColor(textColor: Int) = apply { properties["text-color"] = textColor }
}

class CircleLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "circle"
    fun filter(filter: Expression) = apply { properties["filter"] = filter }
    fun circleColor(circleColor: Int) = apply { properties["circle-color"] = circleColor }
    fun circleStrokeColor(circleStrokeColor: Int) = apply { properties["circle-stroke-color"] = circleStrokeColor }
    fun circleStrokeWidth(circleStrokeWidth: Double) = apply { properties["circle-stroke-width"] = circleStrokeWidth }
    fun circleRadius(circleRadius: Double) = apply { properties["circle-radius"] = circleRadius }
}

class FillLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "fill"
    fun fillColor(fillColor: Int) = apply { properties["fill-color"] = fillColor }
    fun fillOutlineColor(fillOutlineColor: Int) = apply { properties["fill-outline-color"] = fillOutlineColor }
}

class LineLayer(layerId: String, sourceId: String) : Layer(layerId, sourceId) {
    override val type = "line"
    fun lineWidth(lineWidth: Double) = apply { properties["line-width"] = lineWidth }
    fun lineColor(lineColor: Int) = apply { properties["line-color"] = lineColor }
}

fun rasterLayer(layerId: String, sourceId: String, block: RasterLayer.() -> Unit) = RasterLayer(layerId, sourceId).apply(block)

fun symbolLayer(layerId: String, sourceId: String, block: SymbolLayer.() -> Unit) = SymbolLayer(layerId, sourceId).apply(block)

fun circleLayer(layerId: String, sourceId: String, block: CircleLayer.() -> Unit) = CircleLayer(layerId, sourceId).apply(block)

fun fillLayer(layerId: String, sourceId: String, block: FillLayer.() -> Unit) = FillLayer(layerId, sourceId).apply(block)

fun lineLayer(layerId: String, sourceId: String, block: LineLayer.() -> Unit) = LineLayer(layerId, sourceId).apply(block)
