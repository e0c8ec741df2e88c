/*
 * Extension helpers that drive a Mapbox map. They read the visible bounds, move the camera,
 * reorder and query layers, and draw the user's position. They also snapshot the view and install
 * raster tile layers from a TileProvider. Several helpers run inside getStyle callbacks and create
 * their sources and layers on first use. applyTileProviderLayer then limits the camera zoom to the
 * chosen layer's range. Layer order matters throughout, because later layers draw over earlier
 * ones.
 */
package app.util

import android.graphics.Bitmap
import android.os.Build
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraBoundsOptions
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.LayerPosition
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.QueriedFeature
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerAbove
import com.mapbox.maps.extension.style.layers.addLayerAt
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.generated.rasterLayer
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.extension.style.sources.addSource
import com.welrebex.android.data.model.TileProvider
import com.welrebex.android.data.model.TileProviderLayer

/**
 * The current camera state is rebuilt as options and passed to the unwrapped bounds call, so a
 * view crossing the antimeridian can report longitudes beyond ±180 instead of wrapping.
 */
fun MapboxMap.getVisibleCoordinateBounds(): CoordinateBounds {
    val camera = this.cameraState
    val cameraOptions = CameraOptions.Builder()
        .padding(camera.padding)
        .center(camera.center)
        .bearing(camera.bearing)
        .zoom(camera.zoom)
        .pitch(camera.pitch)
        .build()

    return  coordinateBoundsForCameraUnwrapped(
        cameraOptions
    )
}

/** Centres the camera on a (latitude, longitude, zoom) position. */
fun MapboxMap.moveToPosition(position: Triple<Double, Double, Double>) {
    // Point.fromLngLat takes longitude first, so the triple's second value goes before its first.
    setCamera(
        CameraOptions.Builder()
            .center(Point.fromLngLat(position.second, position.first))
            .zoom(position.third)
            .build()
    )
}

/**
 * Puts the point layers (POIs, photos, markers, passes) above the route lines, keeping their order
 * among themselves, so no line hides a point.
 */
fun Style.sortLayers() {
    // Ids are matched by substring. Each match is moved to the top in turn, so matched layers keep
    // their relative order and the last one ends up highest.
    styleLayers.map { it.id }
        .filter { id -> listOf("Poi", "StartEnd", "RouteNumber", "Distance", "UserPosition").any { id.contains(it) } }
        .forEach { moveStyleLayer(it, LayerPosition(null, null, null)) }
}

/** The user's position on a route's map: a point at (latitude, longitude) and the path behind it. */
fun MapboxMap.setUserPosition(position: Triple<Double, Double, List<Point>>) {
    // The source and both layers are created only when the source is missing. Later calls just
    // replace the source data. The line layer is added before the circle layer so the dot draws
    // over the path.
    getStyle { style ->
        if (style.getSource(USER_POSITION_ID) == null) {
            style.addSource(geoJsonSource(USER_POSITION_ID))
            style.addLayer(lineLayer(USER_POSITION_ID + "Line", USER_POSITION_ID) {})
            style.addLayer(circleLayer(USER_POSITION_ID + "Layer", USER_POSITION_ID) { circleRadius(6.0) })
        }
        val point = Point.fromLngLat(position.second, position.first)
        // An empty path gives only the point feature. Otherwise the path is extended by the
        // current point so the line reaches the dot.
        val features = listOfNotNull(
            Feature.fromGeometry(point),
            position.third.takeIf { it.isNotEmpty() }?.let { Feature.fromGeometry(LineString.fromLngLats(it + point)) },
        )
        style.getSourceAs<GeoJsonSource>(USER_POSITION_ID)?.featureCollection(FeatureCollection.fromFeatures(features))
    }
}

/**
 * The two layer ids are built from this id with the suffixes "Line" and "Layer".
 */
private const val USER_POSITION_ID = "userPositionSourceId"

/** How long the map keeps its recording look after a recording stops, in milliseconds. */
const val stopRecordingDelay = 3000L

/**
 * The indicator layer is moved to the top of the layer stack; it is not removed or made invisible.
 */
fun Style.hideLocationIndicator() {
    this.moveStyleLayer(
        "mapbox-location-indicator-layer"!!,
        LayerPosition(null, null, null)
    )
}

/**
 * The coordinate is converted to a screen pixel first, so only features rendered at that spot in
 * the listed layers are returned. A failed query yields an empty list, so the callback is still
 * called.
 */
fun MapboxMap.queryFeaturesAt(mapPoint: Point, layers: Array<String>, callback: (List<QueriedFeature>) -> Unit) {
    queryRenderedFeatures(
        RenderedQueryGeometry(pixelForCoordinate(mapPoint)),
        RenderedQueryOptions(layers.toList(), null)
    ) { expected ->
        callback(expected.value ?: emptyList())
    }
}

/**
 * On the listed models running API 34, null is returned without calling snapshot. Callers must
 * handle null in either case.
 */
fun MapView.snapshotWithWorkaround(): Bitmap? {
    // No snapshot is taken on these models when running API 34
    if (Build.MODEL.startsWith("SM-S926")) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return null
        }
    }
    if (Build.MODEL.startsWith("SM-S928")) {
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            return null
        }
    }

    return snapshot()
}

/**
 * The layer change runs inside the getStyle callback, while the zoom checks run immediately on the
 * current camera. For example, with zoomMin 0 and zoomMax 18, a camera at zoom 20 is set to 18 and
 * the bounds become 3..18.
 */
fun MapboxMap.applyTileProviderLayer(provider: Triple<TileProvider, TileProviderLayer, Set<TileProviderLayer>>) {
    val tileProvider = provider.first
    val tileProviderLayer = provider.second
    val tileProviderLayerOverlays = provider.third
    getStyle { style ->
        addRasterLayers(
            prefix = "background_layer_",
            tileProviderLayer = tileProviderLayer,
            tileProvider = tileProvider,
            tileProviderLayerOverlays = tileProviderLayerOverlays,
            style = style,
        )
    }

    if (cameraState.zoom > tileProviderLayer.zoomMax) {
        setCamera(
            CameraOptions.Builder()
                .zoom(tileProviderLayer.zoomMax.toDouble())
                .build()
        )
    }
    if (cameraState.zoom < tileProviderLayer.zoomMin) {
        setCamera(
            CameraOptions.Builder()
                .zoom(tileProviderLayer.zoomMin.toDouble())
                .build()
        )
    }
    // The minimum zoom in the bounds is never below 3, even when the provider allows lower zooms.
    setBounds(
        CameraBoundsOptions.Builder()
            .minZoom(tileProviderLayer.zoomMin.toDouble().coerceAtLeast(3.0))
            .maxZoom(tileProviderLayer.zoomMax.toDouble())
            .build()
    )
}

private fun addRasterLayers(
    prefix: String,
    tileProviderLayer: TileProviderLayer,
    tileProvider: TileProvider,
    tileProviderLayerOverlays: Set<TileProviderLayer>,
    style: Style,
) {
    // Every source whose id starts with the prefix is dropped together with the layer of the same
    // id, because each source added here shares its key with its layer. The layer is removed
    // first, while its source still exists.
    style.styleSources.forEach {
        if (it.id.startsWith(prefix)) {
            style.removeStyleLayer(it.id)
            style.removeStyleSource(it.id)
        }
    }

    val key = prefix + tileProviderLayer.id

    style.addSource(
        tileProviderLayer.toRasterSource(key, tileProvider.attribution)
    )

    val layer = rasterLayer(key, key) {
        rasterOpacity(tileProviderLayer.opacity)
    }

    // When the style has more than one layer, the base raster is inserted at index 1, just above
    // the bottom layer, so it stays under lines and points. Otherwise it is appended.
    if (style.styleLayers.size <= 1) {
        style.addLayer(layer)
    } else {
        style.addLayerAt(
            layer,
            1
        )
    }

    tileProviderLayerOverlays.forEach { overlay ->
        val keyOverlay = prefix + overlay.id

        style.addSource(
            overlay.toRasterSource(keyOverlay, tileProvider.attribution)
        )

        // Each overlay is inserted directly above the base layer. A later overlay therefore sits
        // below the ones added before it.
        style.addLayerAbove(
            rasterLayer(keyOverlay, keyOverlay) {
                rasterOpacity(overlay.opacity)
            },
            key
        )
    }
}
