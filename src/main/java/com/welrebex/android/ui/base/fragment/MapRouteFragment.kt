/*
 * Keeps an ordered list of route overlays on a Mapbox map and connects them to the map style, to
 * map clicks and to a photo-visibility preference. Routes added with addRoute have their photo
 * visibility set at once and are bound to the style when it is available, and onStyleReady binds
 * them all again to each new style. A map click is resolved through up to three chained
 * asynchronous feature queries on layer ids made from each route id plus a fixed suffix. Every
 * query callback reads the shared routes list, so changes made by the remove and clear methods
 * affect clicks that are still in flight.
 */
package com.welrebex.android.ui.base.fragment

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.map.RouteOverlay
import app.resources.AppDirections
import app.resources.LayoutResources
import app.resources.StringResources
import app.util.hideLocationIndicator
import app.util.navigateFromFragment
import app.util.queryFeaturesAt
import com.mapbox.geojson.Point
import com.mapbox.maps.Style
import com.mapbox.maps.ViewAnnotationAnchor
import com.mapbox.maps.viewannotation.viewAnnotationOptions
import kotlin.math.roundToInt

abstract class MapRouteFragment(@LayoutRes contentLayoutId: Int) : BaseMapFragment(contentLayoutId) {

    /**
     * List order decides which route wins when several share an id or match one feature source:
     * findRoute and the click lookups take the first match.
     */
    protected val routes = mutableListOf<RouteOverlay>()
    protected val routeCount get() = routes.size
    protected val hasRoutes get() = routes.isNotEmpty()

    override fun onStyleReady(style: Style) {
        super.onStyleReady(style)
        // A new style has none of the route layers, so each overlay is bound again here.
        routes.forEach { route -> route.bind(style) }
    }

    // A click goes to the routes first, then to their start/end markers, then to their photo POIs.
    override fun onMapClick(point: Point): Boolean {
        // Without a view, the click is reported as not handled and no query is made.
        view ?: return false

        val mapboxMap = mapView.getMapboxMap()

        // Layer ids are built from the route id, so a route "r1" is queried on "r1LayerLineId" and
        // "r1LayerRouteNumberId".
        val layerIds = (routes.map { it.id + "LayerLineId" } + routes.map { it.id + "LayerRouteNumberId" }).toTypedArray()

        mapboxMap.queryFeaturesAt(point, layerIds) { features ->
            val clickedRoutes = features.mapNotNull { feature -> routes.firstOrNull { feature.source.contains(it.id) } }

            // Among the hit routes, the last one that is visible and not already selected is
            // chosen.
            val clickedSelectedRoute = clickedRoutes.lastOrNull { !it.isSelected && it.isVisible }
            if (clickedSelectedRoute != null) {
                onRouteClick(clickedSelectedRoute)
                return@queryFeaturesAt
            }

            // This query runs only when no such route was hit.
            val startEndLayerIds = routes.map { it.id + "LayerStartEndId" }.toTypedArray()
            mapboxMap.queryFeaturesAt(point, startEndLayerIds) { startEndFeatures ->
                val poiFeatureResult = startEndFeatures.firstOrNull()
                if (poiFeatureResult != null) {
                    val poiPropertyValue = poiFeatureResult.feature.getStringProperty("value")
                    // The feature's "value" property is compared with string resources: a match on
                    // the title marker value gives the route's startName, and a match on the name
                    // marker value gives its endName.
                    val title = when {
                        poiPropertyValue == getString(StringResources.titleMarkerValue) -> getString(StringResources.titleMarkerHeading)
                        poiPropertyValue == getString(StringResources.nameMarkerValue) -> getString(StringResources.nameMarkerHeading)
                        else -> null
                    }
                    val routeId = when {
                        poiPropertyValue == getString(StringResources.titleMarkerValue) -> routes.firstOrNull { route -> poiFeatureResult.source.contains(route.id) }?.startName
                        poiPropertyValue == getString(StringResources.nameMarkerValue) -> routes.firstOrNull { route -> poiFeatureResult.source.contains(route.id) }?.endName
                        else -> null
                    }

                    val point = poiFeatureResult.feature.geometry() as? Point
                    // If any of the three values is missing, the click goes on to the photo
                    // layers.
                    if (title != null && routeId != null && point != null) {
                        navigateFromFragment(
                            directions = AppDirections.startEndMarkerDialog(title, routeId, point, poiPropertyValue)
                        )
                        return@queryFeaturesAt
                    }
                }

                // This point is the clicked point, because the marker geometry above is declared
                // only inside the if block.
                val poiPhotoListLayerIds = routes.map { it.id + "LayerPoiPhotoListsId" }.toTypedArray()

                mapboxMap.queryFeaturesAt(point, poiPhotoListLayerIds) { photoFeatures ->
                    val photoPoiFeatureResult = photoFeatures.firstOrNull()

                    if (photoPoiFeatureResult != null) {
                        val description = photoPoiFeatureResult.feature.getStringProperty("description").takeIf { !it.isNullOrBlank() }
                        if (description != null) {
                            // An annotation already exists when this same POI was opened before; a
                            // missing feature id is looked up as an empty string.
                            val isNew = mapView.viewAnnotationManager.getViewAnnotationByFeatureId(photoPoiFeatureResult.feature.id() ?: "") == null
                            // All annotations are cleared first, so a second click on the same POI
                            // closes its description instead of opening it again.
                            mapView.viewAnnotationManager.removeAllViewAnnotations()

                            if (isNew) {
                                val viewAnnotation = mapView.viewAnnotationManager.addViewAnnotation(
                                    resId = LayoutResources.poiDescriptionAnnotation,
                                    options = viewAnnotationOptions {
                                        geometry(photoPoiFeatureResult.feature.geometry())
                                        associatedFeatureId(photoPoiFeatureResult.feature.id())
                                        // The offset is 65 dp in pixels, for example 130 at
                                        // density 2.0.
                                        offsetY((resources.displayMetrics.density * 65).roundToInt())
                                        anchor(ViewAnnotationAnchor.BOTTOM)
                                    }
                                )
                                (viewAnnotation as TextView).text = description

                                moveTo(photoPoiFeatureResult.feature.geometry() as Point)
                            }
                            return@queryFeaturesAt
                        }
                    }
                    // The base class gets the click only when none of the three queries handled
                    // it.
                    super.onMapClick(point)
                }
            }
        }


        // The queries answer later, so this return does not depend on their results.
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        viewModel.preferenceLiveData.observe(viewLifecycleOwner) { defaultVisible ->
            routes.forEach { route ->
                val visible = routeVisibility(route) ?: defaultVisible
                route.setPhotosVisible(visible)
            }
        }
    }

    /**
     * If both layer ids are given, moveAbove runs first and then moveBelow.
     */
    protected fun addRoute(mapRoute: RouteOverlay, aboveLayerId: String? = "passPoiLayerId", belowLayerId: String? = null) {
        val visibilityForRoute = routeVisibility(mapRoute)
        mapRoute.setPhotosVisible(visibilityForRoute ?: viewModel.isPreferenceEnabled)

        routes.add(mapRoute)

        mapView.getMapboxMap().getStyle { style ->
            mapRoute.bind(style)
            aboveLayerId?.run { mapRoute.moveAbove(aboveLayerId) }
            belowLayerId?.run { mapRoute.moveBelow(belowLayerId) }
            style.hideLocationIndicator()
        }
    }

    protected fun removeRoutesExcept(vararg ids: String) {
        val iterator = routes.iterator()
        while (iterator.hasNext()) {
            val mapRoute = iterator.next()
            // The iterator allows removal during the loop, and passing no ids removes every route.
            if (!ids.contains(mapRoute.id)) {
                mapRoute.removeLayers()
                iterator.remove()
            }
        }
    }

    /**
     * Each overlay's layers are removed before the list is emptied.
     */
    protected fun clearRoutes() {
        routes.forEach { mapRoute ->
            findRoute(mapRoute.id)?.removeLayers()
        }
        routes.clear()
    }

    fun findRoute(id: String): RouteOverlay? {
        return routes.find { route -> route.id == id }
    }

    protected fun removeRoute(id: String) {
        val mapRoute = findRoute(id)
        // An unknown id does nothing.
        if (mapRoute != null) {
            mapRoute.removeLayers()
            routes.remove(mapRoute)
        }
    }

    /**
     * The default does nothing with a route click.
     */
    protected open fun onRouteClick(route: RouteOverlay) {}

    /**
     * Returning null means the route follows the photo preference.
     */
    protected open fun routeVisibility(route: RouteOverlay): Boolean? = null
}
