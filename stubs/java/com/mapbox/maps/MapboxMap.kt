// Stand-in for com.mapbox.maps.MapboxMap of the Mapbox Maps SDK v10 (not served by any registry
// here). Nothing is rendered: the map keeps its camera and style as data and answers from them,
// projecting with plain Web Mercator (512-pixel tiles) on its MapView's size. Style loads, query
// results and map-loaded events are delivered on the main looper, as the real map does. The tiles
// that raster sources need for the visible area are requested from the HTTP service the app
// registers with HttpServiceFactory.
package com.mapbox.maps

import android.os.Handler
import android.os.Looper
import androidx.core.view.doOnPreDraw
import com.mapbox.bindgen.Expected
import com.mapbox.bindgen.ExpectedFactory
import com.mapbox.common.HttpMethod
import com.mapbox.common.HttpRequest
import com.mapbox.common.HttpServiceFactory
import com.mapbox.common.NetworkRestriction
import com.mapbox.geojson.Point
import com.mapbox.maps.extension.style.StyleContract
import com.mapbox.maps.extension.style.sources.generated.RasterSource
import com.mapbox.maps.extension.style.sources.generated.Scheme
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.PI
import kotlin.math.atan
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.ln
import kotlin.math.log2
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sinh
import kotlin.math.tan

fun interface QueryFeaturesCallback {
    fun run(features: Expected<String, List<QueriedFeature>>)
}

fun interface OnMapLoadedListener {
    fun onMapLoaded()
}

class MapboxMap internal constructor(private val view: MapView) {
    private var center: Point = Point.fromLngLat(0.0, 0.0)
    private var padding = EdgeInsets(0.0, 0.0, 0.0, 0.0)
    private var zoom = 0.0
    private var bearing = 0.0
    private var pitch = 0.0
    private var minZoom = 0.0
    private var maxZoom = 22.0
    private var style: Style? = null
    private var loadingStyle: Style? = null
    private val styleCallbacks = mutableListOf<Style.OnStyleLoaded>()
    private val mapLoadedListeners = CopyOnWriteArrayList<OnMapLoadedListener>()
    internal val cameraObservers = CopyOnWriteArrayList<() -> Unit>()
    private val main = Handler(Looper.getMainLooper())
    private val tileRequest = Runnable { requestTiles() }

    @get:JvmName("cameraState")
    val cameraState: CameraState
        get() = CameraState(center, padding, zoom, bearing, pitch)

    fun getCameraState(): CameraState = cameraState

    fun setCamera(options: CameraOptions) {
        options.center?.let { center = Point.fromLngLat(it.longitude(), it.latitude().coerceIn(-MAX_LATITUDE, MAX_LATITUDE)) }
        options.padding?.let { padding = it }
        options.zoom?.let { zoom = it }
        options.bearing?.let { bearing = (it % 360 + 360) % 360 }
        // Pitch is kept as given and never clamped, and no projection here uses it, so nothing
        // tilts; the SDK clamps pitch to the camera bounds (0 to 85 by default) and renders the
        // tilt.
        options.pitch?.let { pitch = it }
        zoom = zoom.coerceIn(minZoom, maxZoom)
        cameraObservers.forEach { it() }
        main.removeCallbacks(tileRequest)
        main.post(tileRequest)
    }

    fun setBounds(options: CameraBoundsOptions) {
        minZoom = options.minZoom ?: 0.0
        maxZoom = options.maxZoom ?: 22.0
        setCamera(CameraOptions.Builder().build())
    }

    fun pixelForCoordinate(coordinate: Point): ScreenCoordinate = project(coordinate, cameraState)

    fun coordinateForPixel(pixel: ScreenCoordinate): Point =
        unproject(pixel, cameraState).let { Point.fromLngLat(wrap(it.longitude()), it.latitude()) }

    @JvmOverloads
    fun cameraForCoordinateBounds(
        bounds: CoordinateBounds,
        padding: EdgeInsets = EdgeInsets(0.0, 0.0, 0.0, 0.0),
        bearing: Double? = null,
        pitch: Double? = null,
    ): CameraOptions {
        // The box is fitted north-up and untilted, whatever bearing and pitch are asked for; the
        // SDK fits the box as it would be seen with that bearing and pitch.
        val west = mercatorX(bounds.west(), 0.0)
        val east = mercatorX(bounds.east(), 0.0)
        val north = mercatorY(bounds.north(), 0.0)
        val south = mercatorY(bounds.south(), 0.0)
        val width = view.width - padding.left - padding.right
        val height = view.height - padding.top - padding.bottom
        // A view without size cannot fit anything, so the zoom stays; a single point fits at max zoom.
        val fitZoom = if (width > 0 && height > 0) log2(minOf(width / (east - west), height / (south - north))) else zoom
        return CameraOptions.Builder()
            .center(Point.fromLngLat(longitude((west + east) / 2, 0.0), latitude((north + south) / 2, 0.0)))
            .padding(padding)
            .zoom(fitZoom.coerceIn(minZoom, maxZoom))
            .bearing(bearing ?: 0.0)
            .pitch(pitch ?: 0.0)
            .build()
    }

    fun cameraForCoordinates(coordinates: List<Point>, padding: EdgeInsets, bearing: Double?, pitch: Double?): CameraOptions =
        cameraForCoordinateBounds(
            coordinates.drop(1).fold(CoordinateBounds.singleton(coordinates.first())) { bounds, point -> bounds.extend(point) },
            padding, bearing, pitch,
        )

    /** The box around the view's corners for the camera that [options] make; longitudes may pass ±180. */
    fun coordinateBoundsForCameraUnwrapped(options: CameraOptions): CoordinateBounds {
        val camera = CameraState(
            options.center ?: center, options.padding ?: padding, options.zoom ?: zoom, options.bearing ?: bearing, options.pitch ?: pitch,
        )
        val corners = listOf(0 to 0, view.width to 0, 0 to view.height, view.width to view.height)
            .map { (x, y) -> unproject(ScreenCoordinate(x.toDouble(), y.toDouble()), camera) }
        return corners.drop(1).fold(CoordinateBounds.singleton(corners[0])) { bounds, point -> bounds.extend(point) }
    }

    /** As the unwrapped box, moved by whole turns so its middle lies within ±180 and cut at ±180. */
    fun coordinateBoundsForCamera(options: CameraOptions): CoordinateBounds {
        val bounds = coordinateBoundsForCameraUnwrapped(options)
        val middle = (bounds.west() + bounds.east()) / 2
        val shift = wrap(middle) - middle
        return CoordinateBounds(
            Point.fromLngLat(maxOf(-180.0, bounds.west() + shift), bounds.south()),
            Point.fromLngLat(minOf(180.0, bounds.east() + shift), bounds.north()),
        )
    }

    /** Hits of the geometry's point on the features of the GeoJSON sources of the given layers, top layer first. */
    fun queryRenderedFeatures(geometry: RenderedQueryGeometry, options: RenderedQueryOptions, callback: QueryFeaturesCallback) {
        // Only GeoJSON sources answer here, and a feature is hit when the pixel lies within this
        // fixed touch tolerance of its projected geometry; the SDK also queries other source types
        // and hits the shapes as rendered, such as icon size, circle radius and line width.
        val tolerance = TOUCH_TOLERANCE_DP * view.resources.displayMetrics.density.toDouble()
        val found = style?.query(geometry.screenCoordinate, options, zoom, tolerance, ::pixelForCoordinate).orEmpty()
        main.post { callback.run(ExpectedFactory.createValue(found)) }
    }

    /** The style starts empty (the style URI is not fetched): the app's own sources and layers are what it holds. */
    @JvmOverloads
    fun loadStyle(styleExtension: StyleContract.StyleExtension, onStyleLoaded: Style.OnStyleLoaded? = null) {
        // Only the extension's URI is read here: the sources, layers and images it declares are
        // never added, whereas the SDK adds them once the style has loaded.
        val loading = Style(styleExtension.styleUri)
        loadingStyle = loading
        style = null
        main.post {
            if (loadingStyle !== loading) return@post
            style = loading
            onStyleLoaded?.onStyleLoaded(loading)
            val waiting = styleCallbacks.toList()
            styleCallbacks.clear()
            waiting.forEach { it.onStyleLoaded(loading) }
            requestTiles()
            // Loaded means rendered: after the view's next frame (its size and the camera that frame sets).
            view.doOnPreDraw { main.post { mapLoadedListeners.forEach { it.onMapLoaded() } } }
        }
    }

    fun getStyle(onStyleLoaded: Style.OnStyleLoaded) {
        style?.let { onStyleLoaded.onStyleLoaded(it) } ?: styleCallbacks.add(onStyleLoaded)
    }

    fun getStyle(): Style? = style

    fun addOnMapLoadedListener(listener: OnMapLoadedListener) {
        mapLoadedListeners.add(listener)
    }

    private fun requestTiles() {
        val service = HttpServiceFactory.getInstance() ?: return
        // Only raster sources have their tiles fetched here; the SDK also fetches tiles and data
        // for the other source types through the registered HTTP service.
        val sources = style?.sources?.values?.filterIsInstance<RasterSource>() ?: return
        if (view.width == 0 || view.height == 0) return
        val bounds = coordinateBoundsForCamera(CameraOptions.Builder().build())
        for (source in sources) {
            val z = floor(zoom).toInt().coerceIn(source.minZoom, source.maxZoom)
            val last = 2.0.pow(z).toInt() - 1
            val xs = tileX(bounds.west(), z).coerceIn(0, last)..tileX(bounds.east(), z).coerceIn(0, last)
            val ys = tileY(bounds.north(), z).coerceIn(0, last)..tileY(bounds.south(), z).coerceIn(0, last)
            val template = source.tiles.firstOrNull() ?: continue
            for (x in xs) for (y in ys) {
                val key = "$z/$x/$y"
                if (!source.requested.add(key)) continue
                // Only {z}, {x} and {y} are filled in here; the SDK also fills other URL tokens,
                // such as {quadkey}.
                val url = template.replace("{z}", "$z").replace("{x}", "$x")
                    .replace("{y}", "${if (source.scheme == Scheme.TMS) last - y else y}")
                val request = HttpRequest(HttpMethod.GET, url, emptyMap(), false, 30, NetworkRestriction.NONE, null)
                service.request(request) { response ->
                    response.result.value?.let { source.loaded[key] = it.data }
                        ?: source.requested.remove(key)
                }
            }
        }
    }

    private fun tileX(longitude: Double, z: Int) = floor(mercatorX(longitude, 0.0) / TILE_SIZE * 2.0.pow(z)).toInt()

    private fun tileY(latitude: Double, z: Int) = floor(mercatorY(latitude, 0.0) / TILE_SIZE * 2.0.pow(z)).toInt()

    private fun project(point: Point, camera: CameraState): ScreenCoordinate {
        val dx = mercatorX(point.longitude(), camera.zoom) - mercatorX(camera.center.longitude(), camera.zoom)
        val dy = mercatorY(point.latitude(), camera.zoom) - mercatorY(camera.center.latitude(), camera.zoom)
        val turn = Math.toRadians(camera.bearing)
        val anchor = anchor(camera.padding)
        return ScreenCoordinate(anchor.x + dx * cos(turn) + dy * sin(turn), anchor.y - dx * sin(turn) + dy * cos(turn))
    }

    private fun unproject(pixel: ScreenCoordinate, camera: CameraState): Point {
        val anchor = anchor(camera.padding)
        val sx = pixel.x - anchor.x
        val sy = pixel.y - anchor.y
        val turn = Math.toRadians(camera.bearing)
        val x = mercatorX(camera.center.longitude(), camera.zoom) + sx * cos(turn) - sy * sin(turn)
        val y = mercatorY(camera.center.latitude(), camera.zoom) + sx * sin(turn) + sy * cos(turn)
        return Point.fromLngLat(longitude(x, camera.zoom), latitude(y, camera.zoom))
    }

    /** Where the camera's center shows: the middle of the view less its padding. */
    private fun anchor(padding: EdgeInsets) =
        ScreenCoordinate((padding.left + view.width - padding.right) / 2, (padding.top + view.height - padding.bottom) / 2)

    private companion object {
        const val TILE_SIZE = 512.0
        const val MAX_LATITUDE = 85.051128779806
        const val TOUCH_TOLERANCE_DP = 16

        fun worldSize(zoom: Double) = TILE_SIZE * 2.0.pow(zoom)
        fun mercatorX(longitude: Double, zoom: Double) = (longitude + 180) / 360 * worldSize(zoom)
        fun mercatorY(latitude: Double, zoom: Double): Double {
            val phi = Math.toRadians(latitude.coerceIn(-MAX_LATITUDE, MAX_LATITUDE))
            return (1 - ln(tan(phi) + 1 / cos(phi)) / PI) / 2 * worldSize(zoom)
        }
        fun longitude(x: Double, zoom: Double) = x / worldSize(zoom) * 360 - 180
        fun latitude(y: Double, zoom: Double) = Math.toDegrees(atan(sinh(PI * (1 - 2 * y / worldSize(zoom)))))
        fun wrap(longitude: Double) = ((longitude + 180) % 360 + 360) % 360 - 180
    }
}
