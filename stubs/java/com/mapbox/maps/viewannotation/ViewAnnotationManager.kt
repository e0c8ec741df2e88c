// Stand-in for the view annotations of the Mapbox Maps SDK v10 (com.mapbox.maps.viewannotation, not
// served by any registry here): each annotation is a child view of the MapView, placed at the screen
// point of its geometry and moved along whenever the camera or the view's size changes.
package com.mapbox.maps.viewannotation

import android.view.LayoutInflater
import android.view.View
import com.mapbox.geojson.Geometry
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.ViewAnnotationAnchor

enum class ViewAnnotationUpdateMode { MAP_SYNCHRONIZED }

class ViewAnnotationOptions private constructor(
    val geometry: Geometry?,
    val associatedFeatureId: String?,
    val offsetY: Int,
    val anchor: ViewAnnotationAnchor,
) {
    class Builder {
        private var geometry: Geometry? = null
        private var associatedFeatureId: String? = null
        private var offsetY = 0
        private var anchor = ViewAnnotationAnchor.BOTTOM

        fun geometry(geometry: Geometry?) = apply { this.geometry = geometry }
        fun associatedFeatureId(associatedFeatureId: String?) = apply { this.associatedFeatureId = associatedFeatureId }
        fun offsetY(offsetY: Int) = apply { this.offsetY = offsetY }
        fun anchor(anchor: ViewAnnotationAnchor) = apply { this.anchor = anchor }
        fun build() = ViewAnnotationOptions(geometry, associatedFeatureId, offsetY, anchor)
    }
}

fun viewAnnotationOptions(block: ViewAnnotationOptions.Builder.() -> Unit): ViewAnnotationOptions =
    ViewAnnotationOptions.Builder().apply(block).build()

class ViewAnnotationManager internal constructor(private val mapView: MapView) {
    private val annotations = LinkedHashMap<View, ViewAnnotationOptions>()
    private var updateMode = ViewAnnotationUpdateMode.MAP_SYNCHRONIZED

    init {
        mapView.getMapboxMap().cameraObservers.add { annotations.forEach { (view, options) -> place(view, options) } }
    }

    fun addViewAnnotation(resId: Int, options: ViewAnnotationOptions): View {
        val view = LayoutInflater.from(mapView.context).inflate(resId, mapView, false)
        annotations[view] = options
        mapView.addView(view)
        // The view's own size is known only after layout.
        view.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ -> annotations[v]?.let { place(v, it) } }
        place(view, options)
        return view
    }

    fun getViewAnnotationByFeatureId(featureId: String): View? =
        annotations.entries.firstOrNull { it.value.associatedFeatureId == featureId }?.key

    fun removeAllViewAnnotations() {
        annotations.keys.forEach { mapView.removeView(it) }
        annotations.clear()
    }

    fun setViewAnnotationUpdateMode(mode: ViewAnnotationUpdateMode) {
        updateMode = mode
    }

    /** Bottom anchor: the view's bottom middle sits offsetY pixels above the geometry's point. */
    private fun place(view: View, options: ViewAnnotationOptions) {
        val point = options.geometry as? Point ?: return
        val pixel = mapView.getMapboxMap().pixelForCoordinate(point)
        view.translationX = (pixel.x - view.left - view.width / 2.0).toFloat()
        view.translationY = (pixel.y - view.top - view.height - options.offsetY).toFloat()
    }
}
