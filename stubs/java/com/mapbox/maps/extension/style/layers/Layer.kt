// Stand-in for the layer API of the Mapbox Maps SDK v10 (com.mapbox.maps.extension.style.layers, not
// served by any registry here): a layer keeps its properties as data in the style that holds it.
package com.mapbox.maps.extension.style.layers

import com.mapbox.geojson.Feature
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility

abstract class Layer(val layerId: String, val sourceId: String?) {
    internal abstract val type: String
    internal val properties = HashMap<String, Any?>()

    internal val isVisible: Boolean
        get() = properties["visibility"] != Visibility.NONE

    fun visibility(visibility: Visibility): Layer = apply { properties["visibility"] = visibility }

    /** Whether the layer's filter, if any, lets the feature through. */
    internal fun accepts(feature: Feature, zoom: Double) =
        (properties["filter"] as? Expression)?.evaluate(feature, zoom) != false
}

fun Style.addLayer(layer: Layer) = insert(layer, null)

fun Style.addLayerAbove(layer: Layer, above: String?) = insert(layer, LayerPosition(above, null, null))

fun Style.addLayerAt(layer: Layer, index: Int?) = insert(layer, LayerPosition(null, null, index))

fun Style.getLayer(layerId: String): Layer? = layers.firstOrNull { it.layerId == layerId }
