/*
 * Keeps a route's data (points, colour, POIs, photos, road classes, matched path) in fields and
 * mirrors it into a Mapbox style as GeoJSON sources, each with a layer of the same id. Every
 * setter stores its value and then calls an update method that rewrites the matching sources or
 * layer properties. While no style is bound, those updates find no source or return early, so only
 * the stored value changes. bind adds the sources and layers once per style and then replays every
 * update so the stored state appears. removeLayers takes them away and unbinds, while moveAbove
 * and moveBelow shift the whole stack relative to another layer or route.
 */
package app.map

import android.content.Context
import android.graphics.Color
import app.theme.ThemeColors
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.dsl.generated.step
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.CircleLayer
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.layers.properties.generated.Visibility
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.turf.TurfMeasurement
import com.welrebex.android.data.model.Media
import com.welrebex.android.data.model.Poi
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.remote.RoadClass
import com.welrebex.android.data.remote.RoadClasses
import app.resources.R

/**
 * A route drawn on the map: its line, the start and end markers, a distance marker at each
 * kilometre or mile, the route number, its POIs and photos and, while it is followed, the matched
 * path and the user's matched position. Each part is a GeoJSON source with its layer, named after
 * [id] ("<id>LayerLineId", "<id>LayerStartEndId" ...), added to a style by [bind] and taken off by
 * [removeLayers]; the setters update the sources and layers in place.
 */
class RouteOverlay(
    private val context: Context,
    val id: String,
    points: List<Point>,
    color: Int,
    width: Float,
    private val showStartMarker: Boolean = false,
    private val showEndMarker: Boolean = false,
    private val showDistanceMarkers: Boolean = false,
    pois: List<Poi>? = null,
    private val poiFontPath: String? = null,
    val startName: String? = null,
    val endName: String? = null,
    systemUnit: SystemUnit = SystemUnit.METRIC,
    media: List<Media>? = null,
    private val routeNumber: Int? = null,
) {

    // Case branch: features of type AUTO get the themed color, all others yellow
    val autoColorCase: Expression.ExpressionBuilder.() -> Unit = {
        eq {
            // The feature's "type" property is compared with the literal; the first colour is used
            // when they are equal and the second is the fallback.
            get { literal("type") }
            literal("AUTO")
        }
        color(ThemeColors.resolveNamedColor(context, R.color.route_auto, ""))
        color(Color.YELLOW)
    }

    // Stepped by zoom: false below 5, then only distances that are a multiple
    // of a shrinking band, and true for everything from zoom 12 on
    private val zoomStepDistanceBands: Expression.ExpressionBuilder.() -> Unit = {
        zoom()
        literal(false)

        literal(5L)
        eq {
            mod {
                get("distance")
                literal(250L)
            }
            literal(0L)
        }
        literal(6L)
        eq {
            mod {
                get("distance")
                literal(100L)
            }
            literal(0L)
        }
        literal(7L)
        eq {
            // The step expression picks the last stop at or below the current zoom, so at zoom 7.5
            // the zoom 7 stop applies: markers 50 and 100 show, while 25 and 75 stay hidden.
            mod {
                get("distance")
                literal(50L)
            }
            literal(0L)
        }
        literal(8L)
        eq {
            mod {
                get("distance")
                literal(25L)
            }
            literal(0L)
        }
        literal(9L)
        eq {
            mod {
                get("distance")
                literal(10L)
            }
            literal(0L)
        }
        literal(10L)
        eq {
            mod {
                get("distance")
                literal(5L)
            }
            literal(0L)
        }
        literal(11L)
        eq {
            mod {
                get("distance")
                literal(2L)
            }
            literal(0L)
        }
        literal(12L)
        literal(true)
    }

    /**
     * Null until bind and again after removeLayers; the update methods read it and do nothing, or
     * find no source, while it is null.
     */
    private var style: Style? = null
    var points = points
        private set
    private var color = color
    private var width = width
    private var systemUnit = systemUnit
    /**
     * Null lists are stored as empty, so the update methods never need a null check.
     */
    private var pois = pois.orEmpty()
    private var media = media.orEmpty()
    private var photosVisible = true
    private var highlighted = false
    private var matchedPath = emptyList<Point>()
    private var userPosition: Point? = null
    private var roadClasses: RoadClasses? = null

    /** The route chosen among others: drawn wider. */
    var isSelected = false
        set(value) {
            // The selection factor only changes the width computed in updateLine.
            field = value
            updateLine()
        }

    /** Whether the route shows at all (its layers are hidden otherwise). */
    var isVisible = true
        set(value) {
            field = value
            // This loop also makes the casing visible, so updateLine must run after it to hide the
            // casing again unless the route is highlighted.
            style?.let { style -> layerIds.forEach { style.getLayer(it)?.visibility(if (value) Visibility.VISIBLE else Visibility.NONE) } }
            updateLine()
        }

    /**
     * Each id names both a source and the layer that draws it, and all of them start with id +
     * "Layer", which lets moveAbove and moveBelow find another route's layers by its id.
     */
    private val lineId = id + "LayerLineId"
    private val casingId = id + "LayerCasingId"
    private val startEndId = id + "LayerStartEndId"
    private val distanceId = id + "LayerDistanceId"
    private val routeNumberId = id + "LayerRouteNumberId"
    private val poiId = id + "LayerPoiId"
    private val photoId = id + "LayerPoiPhotoListsId"
    private val matchedId = id + "LayerMatchedPathId"
    private val positionId = id + "LayerUserPositionId"
    private val waypointId = id + "LayerWaypointId"
    private val roadClassId = id + "LayerRoadClass"
    /**
     * Its order must match the classes list in setRoadClasses, because zip pairs the two lists by
     * position.
     */
    private val roadClassColors = listOf("orRoad" to Color.rgb(211, 47, 47), "track" to Color.rgb(141, 110, 99), "path" to Color.rgb(56, 142, 60), "cycleway" to Color.rgb(25, 118, 210), "undefined" to Color.GRAY)

    /** Bottom to top. */
    private val layerIds
        get() = listOf(casingId, lineId) + roadClassColors.map { roadClassId + it.first } + listOf(matchedId, distanceId, startEndId, waypointId, routeNumberId, poiId, photoId, positionId)

    fun bind(style: Style) {
        this.style = style
        if (style.getSource(lineId) == null) {
            // The check above skips adding sources and layers when this style already has them, so
            // binding the same style twice does not add duplicate ids.
            layerIds.forEach { style.addSource(geoJsonSource(it)) }
            style.addLayer(lineLayer(casingId, casingId) { lineColor(Color.WHITE) })
            style.addLayer(lineLayer(lineId, lineId) {})
            // Road class layers keep the base width and ignore setWidth and isSelected.
            roadClassColors.forEach { (name, color) -> style.addLayer(lineLayer(roadClassId + name, roadClassId + name) { lineColor(color); lineWidth(LINE_WIDTH) }) }
            style.addLayer(lineLayer(matchedId, matchedId) { lineColor(Color.MAGENTA); lineWidth(2.0) })
            style.addLayer(symbolLayer(distanceId, distanceId) {
                textField(get("label"))
                filter(step(zoomStepDistanceBands))
            })
            style.addLayer(circleLayer(startEndId, startEndId) {
                circleRadius(6.0)
                circleStrokeColor(Color.WHITE)
                circleStrokeWidth(2.0)
            })
            style.addLayer(circleLayer(waypointId, waypointId) { circleRadius(5.0); circleStrokeColor(Color.WHITE); circleStrokeWidth(1.0) })
            style.addLayer(symbolLayer(routeNumberId, routeNumberId) { textField(get("label")) })
            style.addLayer(symbolLayer(poiId, poiId) {
                iconImage(get("image"))
                iconAnchor(IconAnchor.BOTTOM)
                iconAllowOverlap(true)
            })
            style.addLayer(circleLayer(photoId, photoId) { circleRadius(8.0) })
            style.addLayer(circleLayer(positionId, positionId) { circleColor(Color.MAGENTA); circleRadius(5.0) })
        }
        // Replays every stored value into the new sources, so data set before bind, or kept across
        // removeLayers, is drawn.
        updateLine()
        updatePath()
        updatePois()
        updateMedia()
        updateMatched()
        setRoadClasses(roadClasses)
        // Assigning the properties to themselves re-runs their setters, which push the waypoints
        // and apply visibility and the casing state.
        poiList = poiList
        isVisible = isVisible
    }

    fun removeLayers() {
        val style = style ?: return
        layerIds.forEach {
            // Each layer is removed before its source, so the source is no longer in use when it
            // is removed.
            style.removeStyleLayer(it)
            style.removeStyleSource(it)
        }
        // Later setter calls only change the stored state until the next bind.
        this.style = null
    }

    /** Puts this route's layers above those of [layerId], a layer or another route's id. */
    fun moveAbove(layerId: String) {
        val style = style ?: return
        // styleLayers runs bottom to top, so lastOrNull finds the topmost layer of the target; if
        // none matches, nothing moves.
        val anchor = style.styleLayers.lastOrNull { it.id == layerId || it.id.startsWith(layerId + "Layer") }?.id ?: return
        // Each layer is placed directly above the anchor, topmost first, so every later layer
        // lands beneath the earlier ones: the casing ends up just above the anchor and the
        // bottom-to-top order is kept.
        layerIds.reversed().forEach { style.moveStyleLayer(it, LayerPosition(anchor, null, null)) }
    }

    /** Puts this route's layers below those of [layerId], a layer or another route's id. */
    fun moveBelow(layerId: String) {
        val style = style ?: return
        // firstOrNull finds the target's lowest layer.
        val anchor = style.styleLayers.firstOrNull { it.id == layerId || it.id.startsWith(layerId + "Layer") }?.id ?: return
        // Each layer is placed directly below the anchor in bottom-to-top order, so each one goes
        // above the layers moved before it and the stack keeps its order.
        layerIds.forEach { style.moveStyleLayer(it, LayerPosition(null, anchor, null)) }
    }

    /** The planner's waypoints, one point feature each with its "type" (AUTO or MANUAL). */
    @set:JvmName("setWaypointList")
    var poiList: List<Feature>? = null
        set(value) {
            field = value
            // Before bind the source is missing and the value is only stored; bind replays it.
            source(waypointId)?.featureCollection(FeatureCollection.fromFeatures(value.orEmpty()))
        }

    fun setPath(points: List<Point>) {
        this.points = points
        updatePath()
    }

    fun setLineColor(color: Int) {
        this.color = color
        updateLine()
    }

    /** [width] is a thickness ratio from 0 to 1. */
    fun setWidth(width: Float) {
        this.width = width
        // The drawn width is LINE_WIDTH × (0.5 + width), ×1.5 when selected: width 0.5 and
        // selected gives 4 × 1.0 × 1.5 = 6 with a casing of 10, and width 0 unselected gives 2.
        updateLine()
    }

    /** A highlighted route has a white casing. */
    fun setHighlighted(highlighted: Boolean) {
        this.highlighted = highlighted
        updateLine()
    }

    fun setSystemUnit(systemUnit: SystemUnit) {
        this.systemUnit = systemUnit
        updatePath()
    }

    fun setPoiList(pois: List<Poi>?) {
        this.pois = pois.orEmpty()
        updatePois()
    }

    fun setMediaList(media: List<Media>?) {
        this.media = media.orEmpty()
        updateMedia()
    }

    fun setPhotosVisible(visible: Boolean) {
        photosVisible = visible
        updateMedia()
    }

    fun setMatchedPath(points: List<Point>) {
        matchedPath = points
        updateMatched()
    }

    fun setUserPosition(point: Point?) {
        userPosition = point
        updateMatched()
    }

    /** The point at [ratio] (0..1) of the route's length, or none. */
    fun getProgressPoint(ratio: Float?) {
        val line = points.takeIf { it.size > 1 }?.let { LineString.fromLngLats(it) }
        // A route with fewer than two points, or a null ratio, clears the position; otherwise
        // ratio 0.25 of an 8000 m route puts the point 2000 m along it.
        setUserPosition(if (ratio == null || line == null) null else TurfMeasurement.along(line, TurfMeasurement.length(line, "meters") * ratio, "meters"))
    }

    /** Colours the route's parts by road class ([RoadClass.elements]: first and last point index, ...); null clears them. */
    fun setRoadClasses(roadClasses: RoadClasses?) {
        this.roadClasses = roadClasses
        val classes = listOf(roadClasses?.orRoad, roadClasses?.track, roadClasses?.path, roadClasses?.cycleway, roadClasses?.undefined)
        classes.zip(roadClassColors) { roadClass, (name, _) ->
            val parts = roadClass?.elements.orEmpty().mapNotNull { element ->
                points.subList(element[0].toInt().coerceIn(0, points.size), (element[1].toInt() + 1).coerceIn(0, points.size)).takeIf { it.size > 1 }
                    ?.let { Feature.fromGeometry(LineString.fromLngLats(it)) }
            }
            // The indices refer to the points current at this call; setPath does not rebuild these
            // parts.
            source(roadClassId + name)?.featureCollection(FeatureCollection.fromFeatures(parts))
        }
    }

    private fun source(id: String) = style?.getSourceAs<GeoJsonSource>(id)

    private fun updateLine() {
        val style = style ?: return
        // The casing is drawn 4 wider than the line so a white edge of 2 shows on each side.
        val lineWidth = LINE_WIDTH * (0.5 + width) * if (isSelected) 1.5 else 1.0
        (style.getLayer(lineId) as? LineLayer)?.lineColor(color)?.lineWidth(lineWidth)
        (style.getLayer(casingId) as? LineLayer)?.lineWidth(lineWidth + 4)
            ?.visibility(if (highlighted && isVisible) Visibility.VISIBLE else Visibility.NONE)
        (style.getLayer(startEndId) as? CircleLayer)?.circleColor(color)
        (style.getLayer(photoId) as? CircleLayer)?.circleColor(color)
    }

    private fun updatePath() {
        // A single point or an empty path gives no line; line and casing always share the same
        // geometry.
        val line = if (points.size > 1) listOf(Feature.fromGeometry(LineString.fromLngLats(points))) else emptyList()
        source(lineId)?.featureCollection(FeatureCollection.fromFeatures(line))
        source(casingId)?.featureCollection(FeatureCollection.fromFeatures(line))
        val markers = listOfNotNull(
            points.firstOrNull()?.takeIf { showStartMarker }?.let { marker(it, R.string.titleMarkerValue) },
            points.lastOrNull()?.takeIf { showEndMarker && points.size > 1 }?.let { marker(it, R.string.nameMarkerValue) },
        )
        source(startEndId)?.featureCollection(FeatureCollection.fromFeatures(markers))
        source(distanceId)?.featureCollection(FeatureCollection.fromFeatures(if (showDistanceMarkers) distanceMarkers() else emptyList()))
        val number = routeNumber?.let { number ->
            points.getOrNull(points.size / 2)?.let { middle ->
                Feature.fromGeometry(middle).apply { addStringProperty("label", number.toString()) }
            }
        }
        source(routeNumberId)?.featureCollection(FeatureCollection.fromFeatures(listOfNotNull(number)))
    }

    private fun marker(point: Point, value: Int) =
        Feature.fromGeometry(point).apply { addStringProperty("value", context.getString(value)) }

    /** One marker at each whole kilometre (or mile) along the route, labelled with its count. */
    private fun distanceMarkers(): List<Feature> {
        val unit = if (systemUnit == SystemUnit.METRIC) "kilometers" else "miles"
        if (points.size < 2) return emptyList()
        val line = LineString.fromLngLats(points)
        // The length is cut down to whole units, so 12.7 km gives markers 1 to 12 and a route
        // shorter than one unit gives none.
        val count = TurfMeasurement.length(line, unit).toLong()
        return (1..count).map { distance ->
            Feature.fromGeometry(TurfMeasurement.along(line, distance.toDouble(), unit)).apply {
                // The zoom filter in zoomStepDistanceBands reads this number.
                addNumberProperty("distance", distance)
                addStringProperty("label", distance.toString())
            }
        }
    }

    private fun updatePois() {
        val style = style ?: return
        val features = pois.map { poi ->
            val image = id + poi.bitmapId.hashCode()
            style.addImage(image, poi.toPoiBitmap(context, poiFontPath))
            Feature.fromGeometry(poi.location).apply {
                addStringProperty("image", image)
                addStringProperty("description", poi.description?.toString() ?: "")
            }
        }
        source(poiId)?.featureCollection(FeatureCollection.fromFeatures(features))
    }

    private fun updateMedia() {
        val photos = if (!photosVisible) emptyList() else media.mapNotNull { photo ->
            val latitude = photo.latitude ?: return@mapNotNull null
            val longitude = photo.longitude ?: return@mapNotNull null
            // The feature id is this route's id followed by the photo's id, or by its index when
            // the id is null.
            Feature.fromGeometry(Point.fromLngLat(longitude, latitude), null, "$id${photo.id ?: photo.index}")
        }
        source(photoId)?.featureCollection(FeatureCollection.fromFeatures(photos))
    }

    private fun updateMatched() {
        // A matched path needs at least two points to form a line; a null user position empties
        // its source.
        val matched = if (matchedPath.size > 1) listOf(Feature.fromGeometry(LineString.fromLngLats(matchedPath))) else emptyList()
        source(matchedId)?.featureCollection(FeatureCollection.fromFeatures(matched))
        source(positionId)?.featureCollection(FeatureCollection.fromFeatures(listOfNotNull(userPosition?.let { Feature.fromGeometry(it) })))
    }

    private companion object {
        /**
         * Base width in pixels, scaled by updateLine and used as-is for the road class layers.
         */
        const val LINE_WIDTH = 4.0
    }
}
