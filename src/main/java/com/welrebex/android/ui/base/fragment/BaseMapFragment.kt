/*
 * Hosts a Mapbox map for subclasses that supply the map view, view model and optional controls,
 * and keeps the map, its overlays and the view model in step. After the view is created, setupMap
 * loads the style, places the camera at the saved position and registers camera and gesture
 * listeners. Once the style is loaded, the Pass POI layers and the camera observer are attached.
 * Camera changes feed updateViewport, which requests POIs and checks tile coverage. Gesture ends
 * save the camera position. The coverage check stays off until the first programmatic move and is
 * switched off again when the view is destroyed.
 */
package com.welrebex.android.ui.base.fragment

import io.reactivex.rxjava3.core.Completable
import android.graphics.Rect
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.LayoutRes
import androidx.core.view.updateLayoutParams
import androidx.fragment.app.Fragment

import com.google.android.material.button.MaterialButton
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.ShoveGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.CoordinateBounds
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.ViewAnnotationAnchor
import com.mapbox.maps.dsl.cameraOptions
import com.mapbox.maps.extension.style.expressions.dsl.generated.get
import com.mapbox.maps.extension.style.expressions.dsl.generated.has
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.layers.properties.generated.IconAnchor
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.extension.style.style
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import com.mapbox.maps.plugin.animation.camera
import com.mapbox.maps.plugin.attribution.attribution
import com.mapbox.maps.plugin.compass.compass
import com.mapbox.maps.plugin.gestures.OnMapClickListener
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.OnRotateListener
import com.mapbox.maps.plugin.gestures.OnScaleListener
import com.mapbox.maps.plugin.gestures.OnShoveListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.logo.logo
import com.mapbox.maps.plugin.scalebar.scalebar
import com.mapbox.maps.viewannotation.ViewAnnotationUpdateMode
import com.mapbox.maps.viewannotation.viewAnnotationOptions
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.data.model.getOrDefault
import com.welrebex.android.ui.common.widget.CompassView

import app.resources.AppDirections
import app.resources.R
import com.google.android.material.color.MaterialColors
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.disposables.Disposable

import app.notifications.PreferencesHelper

import app.ui.route.SnackbarHelper

import app.util.snapshotWithWorkaround
import app.util.applyTileProviderLayer
import app.util.AppConfig
import app.util.moveToPosition
import app.util.navigateFromFragment
import app.util.queryFeaturesAt
import app.util.getVisibleCoordinateBounds

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.math.roundToInt

/**
 * Implements the Mapbox gesture and click listener interfaces itself, so setupMap can register
 * this fragment directly with the gestures plugin.
 */
abstract class BaseMapFragment(@LayoutRes layoutId: Int) : Fragment(layoutId),
    OnMoveListener, OnScaleListener, OnRotateListener, OnMapClickListener,
    OnShoveListener {

    /**
     * Bearing last applied to the compass, used to skip repeated updates; null forces the next
     * update to run.
     */
    private var lastBearing: Double? = null
    /**
     * Pending timer that hides the compass; it is disposed when the bearing changes again or the
     * view is destroyed.
     */
    private var compassHideTask: Disposable? = null

    private var overlayView: View? = null

    protected open val defaultZoom: Double = 15.0

    protected open val isMapInteractive: Boolean = false

    /**
     * Screen insets in pixels that every camera move and bounds fit applies as padding; only
     * updateOverlayMargins sets it.
     */
    protected var contentPadding = Rect()
        private set

    /**
     * Gates onFeatureQuery; it becomes true on the first moveTo or fitBounds and false in
     * onDestroyView.
     */
    private var tileCheckEnabled = false

    @Inject
    lateinit var mapSettings: PreferencesHelper

    @Inject
    lateinit var activitySnackbarManager: SnackbarHelper

    /**
     * Map feature source.
     */
    protected abstract val viewModel: MapLayerViewModel

    /**
     * Read from onViewCreated onward, so it must be ready by then.
     */
    protected abstract val mapView: MapView

    /**
     * When null, the rotate gesture is disabled and compass updates do nothing.
     */
    protected abstract val compassView: CompassView?

    protected abstract val tileProviderButton: MaterialButton?

    protected abstract val zoomInButton: MaterialButton?

    protected abstract val zoomOutButton: MaterialButton?

    protected abstract val snapshotView: ImageView?

    /**
     * Compass click resets the bearing.
     */
    private fun onCompassClick(view: View) {
        moveTo(bearing = 0.0)
    }

    /**
     * Zooms in by one level.
     */
    private fun onZoomInClick(view: View) {
        // Adds one level to the current zoom, e.g. 14.3 becomes 15.3, eased over 500 ms by the
        // default options.
        moveTo(zoom = mapView.getMapboxMap().getCameraState().zoom + 1)
    }

    private fun onZoomOutClick(view: View) {
        // Subtracts one level from the current zoom, e.g. 14.3 becomes 13.3, with the same default
        // animation.
        moveTo(zoom = mapView.getMapboxMap().getCameraState().zoom - 1)
    }

    private fun onLocationClick(view: View) {
        // Opens the map layers dialog with the currently visible bounds, the interactive flag and
        // whether Pass POIs are enabled.
        navigateFromFragment(
            AppDirections.mapLayersDialog(
                mapView.getMapboxMap().getVisibleCoordinateBounds(),
                isMapInteractive,
                viewModel.isPassPoiEnabled
            )
        )
    }

    /**
     * Called asynchronously by loadStyle, so every observer is tied to viewLifecycleOwner and is
     * dropped with the view.
     */
    private fun onStyleLoaded(style: Style) {

        // The style may finish loading after the fragment's view is gone.
        if (view == null) return

        // The chosen tile layer and its overlays.
        viewModel.tileProviderLayerLiveData.observe(viewLifecycleOwner) { mapView.getMapboxMap().applyTileProviderLayer(it) }

        // Show Pass POI on map.
        viewModel.passPoiLiveData.observe(viewLifecycleOwner) { (passPois, _) ->
            var source = style.getSourceAs<GeoJsonSource>("passPoiSourceId")
            // The source and its three layers are created only on the first emission for this
            // style; later emissions only replace the features.
            if (source == null) {
                source = geoJsonSource("passPoiSourceId") {
                    // With clustering on, nearby points merge into cluster features that carry
                    // "cluster" and "point_count" instead of "type". The "type" filter therefore
                    // draws single POIs, and the two "cluster" layers draw a circle with a count.
                    cluster(true)
                    clusterRadius(50L)
                }
                style.addSource(source)
                style.addLayer(symbolLayer("passPoiLayerId", "passPoiSourceId") {
                    filter(has("type"))
                    iconImage(get("type"))
                    iconAnchor(IconAnchor.BOTTOM)
                    iconAllowOverlap(true)
                    iconIgnorePlacement(true)
                })
                style.addLayer(circleLayer("passPoiClusterCircleLayerId", "passPoiSourceId") {
                    filter(has("cluster"))
                    circleColor(MaterialColors.getColor(requireContext(), com.google.android.material.R.attr.colorPrimary, 0))
                    circleStrokeColor(MaterialColors.getColor(requireContext(), com.google.android.material.R.attr.colorOnPrimary, 0))
                    circleStrokeWidth(2.0)
                    circleRadius(20.0)
                })
                style.addLayer(symbolLayer("passPoiClusterTextLayerId", "passPoiSourceId") {
                    filter(has("cluster"))
                    textField(get("point_count"))
                    textMaxWidth(40.0)
                    textAllowOverlap(true)
                    textColor(MaterialColors.getColor(requireContext(), com.google.android.material.R.attr.colorSurface, 0))
                })
            }

            // One image per distinct type is registered under the type name, which matches the
            // "type" property the symbol layer reads through iconImage.
            for (poi in passPois.distinctBy { poi -> poi.type }) {
                style.addImage(poi.type.name, poi.toPoiBitmap(requireContext()))
            }

            // Each feature id is the POI id, which is how onMapClick and the view annotation match
            // a clicked feature back to its POI.
            val features = passPois.map { poi ->
                Feature.fromGeometry(poi.location, null, poi.id).apply {
                    addStringProperty("type", poi.type.name)
                }
            }

            source.featureCollection(
                FeatureCollection.fromFeatures(features)
            )
        }

        // Each new saved position moves the camera. Tile stats restart only while resumed, because
        // onResume starts them anyway and onPause stops them.
        viewModel.cameraPositionLiveData.observe(viewLifecycleOwner) { position ->
            mapView.getMapboxMap().moveToPosition(position!!)

            if (isResumed) {
                viewModel.startTileStats()
            }
        }

        // Subclass hook, run after the base layers and observers are in place.
        onStyleReady(style)
    }

    private fun onCameraCenterChanged(point: Point) {
        updateViewport()
    }

    private fun onCameraZoomChanged(zoom: Double) {
        updateViewport()
    }

    private fun onCameraBearingChanged(bearing: Double) {
        this.updateCompassRotation()
    }

    /**
     * A null zoom or bearing leaves that value unchanged. A null options value applies the camera
     * at once instead of easing.
     */
    protected open fun moveTo(
        point: Point? = null,
        zoom: Double? = null,
        bearing: Double? = null,
        options: MapAnimationOptions? = MapAnimationOptions.Builder().duration(500L).build()
    ) {
        val builder = CameraOptions.Builder()

        // Without an animation an absent point leaves the center unchanged.
        builder.center(
            point ?: mapView.getMapboxMap().getCameraState().center.takeIf { options != null }
        )
        builder.zoom(zoom)
        builder.bearing(bearing)
        // EdgeInsets takes top, left, bottom, right, so the Rect fields are reordered to match.
        builder.padding(
            EdgeInsets(
                contentPadding.top.toDouble(),
                contentPadding.left.toDouble(),
                contentPadding.bottom.toDouble(),
                contentPadding.right.toDouble()
            )
        )
        val cameraOptions = builder.build()

        if (options != null) {
            mapView.camera.easeTo(cameraOptions, options)
        } else {
            mapView.getMapboxMap().setCamera(cameraOptions)
        }

        // Every programmatic move enables the coverage check. On the first enable it checks the
        // bounds visible now, which may be before an eased move ends.
        setTileCheckEnabled(true)
    }

    protected open fun fitBounds(
        coordinateBounds: CoordinateBounds,
        paddingLeft: Float,
        paddingTop: Float,
        paddingRight: Float,
        paddingBottom: Float,
        options: MapAnimationOptions?
    ) {
        // Adds the per-side extra padding to contentPadding, e.g. top 100 plus paddingTop 140
        // gives 240 pixels.
        val cameraOptions = mapView.getMapboxMap().cameraForCoordinateBounds(coordinateBounds,
            EdgeInsets(
                contentPadding.top.toDouble() + paddingTop,
                contentPadding.left.toDouble() + paddingLeft,
                contentPadding.bottom.toDouble() + paddingBottom,
                contentPadding.right.toDouble() + paddingRight
            ))

        if (options != null) {
            mapView.camera.easeTo(cameraOptions, options)
        } else {
            mapView.getMapboxMap().setCamera(cameraOptions)
        }

        setTileCheckEnabled(true)
    }

    /**
     * Fits the bounds with the same padding on all four sides; the default is 70 dp, e.g. 140 px
     * at density 2.0.
     */
    open fun moveTo(
        coordinateBounds: CoordinateBounds,
        padding: Float = resources.displayMetrics.density * 70,
        options: MapAnimationOptions? = MapAnimationOptions.Builder().duration(500L).build()
    ) {
        fitBounds(coordinateBounds, padding, padding, padding, padding, options)
    }

    protected open fun onStyleReady(style: Style) {
    }

    /**
     * Cancels any pending compass hide so it cannot touch the destroyed view. Clearing lastBearing
     * makes the next view refresh the compass. Disabling the tile check makes the next view wait
     * for a move again.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        compassHideTask?.dispose()
        this.overlayView = null
        this.lastBearing = null

        setTileCheckEnabled(false)
    }

    /**
     * A null argument flips the current fullscreen flag; true or false sets it directly.
     */
    protected fun toggleMapFeature(enabled: Boolean?) {
        viewModel.isFullscreen = enabled ?: !viewModel.isFullscreen
    }

    /**
     * Runs on every camera center or zoom change: it asks the view model for POIs at the current
     * zoom and bounds, then checks tile coverage.
     */
    protected open fun updateViewport() {
        val mapboxMap = mapView.getMapboxMap()

        viewModel.requestPassPoi(mapboxMap.getCameraState().zoom, mapboxMap.getVisibleCoordinateBounds())

        // Check the tile coverage of the visible area.
        onFeatureQuery(mapView.getMapboxMap().getVisibleCoordinateBounds())
    }

    /**
     * Stored as latitude, longitude, zoom, the same order setupMap reads back from
     * actualTileProviderSelection.
     */
    protected open fun saveCameraPosition() {
        val cameraPosition = mapView.getMapboxMap().getCameraState()
        val center = cameraPosition.center
        viewModel.saveCameraPosition(Triple(center.latitude(), center.longitude(), cameraPosition.zoom))
    }

    protected open fun onFeatureQuery(area: CoordinateBounds) {

        // no tile check when unwanted
        if (!this.tileCheckEnabled) return

        val actualProvider = viewModel.actualTileProvider

        // Out of coverage.
        if (actualProvider != null && !actualProvider.isVisible(area)) {
            viewModel.clearTileProviderLayers()
            activitySnackbarManager.showSnackbar(
                text = getString(R.string.out_of_coverage).replace(
                    oldValue = "{x}",
                    newValue = viewModel.defaultTileProviderLayer?.label ?: ""
                )
            )
        }
    }

    /**
     * Subclass hook called at the start of every move, scale, rotate or shove gesture.
     */
    protected open fun onMapGestureStart() {}

    /**
     * Takes padding in pixels, stores it for later camera moves and offsets the logo, attribution
     * and scalebar from it.
     */
    protected open fun updateOverlayMargins(paddings: Rect) {

        // Save content padding for map position propagations.
        this.contentPadding = paddings

        // Normalize paddings with fixed value.
        val paddingMargin = resources.getDimension(R.dimen.map_overlay_margin)

        // Update logo padding.
        mapView.logo.updateSettings {
            // The logo sits 30 dp further left than the attribution, e.g. 60 px extra at density
            // 2.0, so the two top-right items do not overlap.
            marginRight = paddings.right + 30 * resources.displayMetrics.density
            marginTop   = paddings.top + paddingMargin
        }

        // Update attribution padding.
        mapView.attribution.updateSettings {
            marginRight = paddings.right + paddingMargin
            marginTop   = paddings.top + paddingMargin
        }

        mapView.scalebar.updateSettings {
            marginLeft = paddings.left + paddingMargin
            marginTop  = paddings.top + paddingMargin
        }

        this.overlayView?.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            setMargins(paddings.left, paddings.top, paddings.right, paddings.bottom)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.startTileStats()
    }

    /**
     * When the fragment is being removed, the map is swapped for a bitmap snapshot before
     * super.onPause, so a frozen image stays on screen while the fragment leaves.
     */
    override fun onPause() {
        if (isRemoving) {
            val recordSnapshot = snapshotView
            if (recordSnapshot != null) {
                recordSnapshot.setImageBitmap(mapView.snapshotWithWorkaround())
                mapView.visibility = View.GONE
                recordSnapshot.visibility = View.VISIBLE
            }
        }
        super.onPause()
        viewModel.stopTileStats()
    }

    /**
     * Only the single-POI layer is queried, so cluster circles do not open annotations.
     */
    override fun onMapClick(point: Point): Boolean {
        if (view == null) return false

        // The query answers through a callback, and the view may be gone by the time it runs.
        mapView.getMapboxMap().queryFeaturesAt(point, arrayOf("passPoiLayerId")) { queriedFeatures ->
            val poi = queriedFeatures.mapNotNull { feature ->
                viewModel.passPoiLiveData.value?.first?.firstOrNull { passPoi ->
                    feature.feature.id() == passPoi.id
                }
            }.firstOrNull()

            if (poi != null) {
                // A click on a POI whose annotation is already shown only closes it.
                val showAnnotation = mapView.viewAnnotationManager.getViewAnnotationByFeatureId(poi.id) == null
                mapView.viewAnnotationManager.removeAllViewAnnotations()
                if (showAnnotation) {
                    val annotation = mapView.viewAnnotationManager.addViewAnnotation(
                        R.layout.view_pass_poi_annotation,
                        viewAnnotationOptions {
                            geometry(poi.location)
                            associatedFeatureId(poi.id)
                            // Lifts the annotation 65 dp above the point, e.g. 2.625 × 65 =
                            // 170.625, rounded to 171 px.
                            offsetY((resources.displayMetrics.density * 65).roundToInt())
                            anchor(ViewAnnotationAnchor.BOTTOM)
                        }
                    )
                    (annotation as TextView).text = poi.name
                    // Recenters on the POI with the default 500 ms animation.
                    moveTo(poi.location)
                }
            }
        }
        // Returns false so the click is not reported as consumed.
        return false
    }

    /**
     * Order matters: listeners come first, then setupMap builds the camera state, and only then
     * can updateCompassRotation read the bearing.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Behavior of buttons.
        compassView?.setOnButtonClickListener { onCompassClick(it) }
        zoomInButton?.setOnClickListener { onZoomInClick(it) }
        zoomOutButton?.setOnClickListener { onZoomOutClick(it) }
        tileProviderButton?.setOnClickListener { onLocationClick(it) }

        // Load tiles style and setup behavior.
        setupMap()

        // Update compass view.
        updateCompassRotation()

        // Keeps the scalebar units in step with the user setting; only METRIC selects metric
        // units.
        viewModel.userUnitLiveData.observe(viewLifecycleOwner) {
            with (mapView.scalebar){
                updateSettings {
                    this.metricUnits = when (it) {
                        SystemUnit.METRIC -> { true }
                        else              -> { false }
                    }
                }
            }
        }
    }

    /**
     * Runs from onViewCreated; the style loads asynchronously and finishes in onStyleLoaded.
     */
    protected open fun setupMap() {
        // Keep view annotations synchronized with the map.
        mapView.viewAnnotationManager.setViewAnnotationUpdateMode(
            ViewAnnotationUpdateMode.MAP_SYNCHRONIZED
        )

        mapView.getMapboxMap().loadStyle(
            style(AppConfig.mapStyleUrl) {}
        ) {
            this@BaseMapFragment.onStyleLoaded(it)
        }

        mapView.logo.updateSettings {
            this.position = Gravity.TOP or Gravity.RIGHT
        }

        mapView.attribution.updateSettings {
            this.iconColor = MaterialColors.getColor(requireContext(), com.google.android.material.R.attr.colorOnSurface, 0)
            this.position = Gravity.TOP or Gravity.RIGHT
        }

        mapView.scalebar.updateSettings {

            // Sets the starting units from the current value, via getOrDefault when no value is
            // set yet; the observer in onViewCreated handles later changes.
            this.metricUnits = viewModel.userUnitLiveData.value.getOrDefault() == SystemUnit.METRIC

            borderWidth = 1 * mapView.resources.displayMetrics.density
            primaryColor = MaterialColors.getColor(requireContext(), com.google.android.material.R.attr.colorOnSurface, 0)
            secondaryColor = MaterialColors.getColor(requireContext(), com.google.android.material.R.attr.colorOnPrimary, 0)
            position = Gravity.TOP or Gravity.LEFT
        }

        // Disable native compass.
        mapView.compass.updateSettings {
            enabled = false
        }

        val camera = mapView.camera

        // The saved Triple holds latitude first and longitude second, while fromLngLat takes
        // longitude first.
        mapView.getMapboxMap().setCamera(cameraOptions {
            val position = viewModel.actualTileProviderSelection
            center(Point.fromLngLat(position.second, position.first))
            zoom(position.third)
        })

        // These listeners are attached after the starting camera has been set.
        camera.addCameraCenterChangeListener(this::onCameraCenterChanged)
        camera.addCameraZoomChangeListener(this::onCameraZoomChanged)
        camera.addCameraBearingChangeListener(this::onCameraBearingChanged)

        val gestures = mapView.gestures

        // Rotation is allowed only when there is a compass view to show the bearing and reset it.
        gestures.rotateEnabled = this.compassView != null
        gestures.pitchEnabled = false

        gestures.addOnMoveListener(this)
        gestures.addOnScaleListener(this)
        gestures.addOnRotateListener(this)
        gestures.addOnShoveListener(this)
        gestures.addOnMapClickListener(this)

        // The map's local visible rect is passed as the starting overlay paddings.
        val paddings = Rect()
        mapView.getLocalVisibleRect(paddings)
        updateOverlayMargins(paddings)
    }

    override fun onMoveBegin(detector: MoveGestureDetector) {
        this.onMapGestureStart()
    }

    /**
     * Returns false so the map's default move handling still runs.
     */
    override fun onMove(detector: MoveGestureDetector): Boolean {
        return false
    }

    override fun onMoveEnd(detector: MoveGestureDetector) {
        // Each gesture end stores the resulting camera, so the position survives view recreation.
        this.saveCameraPosition()
    }

    override fun onScaleBegin(detector: StandardScaleGestureDetector) {
        this.onMapGestureStart()
    }

    override fun onScale(detector: StandardScaleGestureDetector) {
    }

    override fun onScaleEnd(detector: StandardScaleGestureDetector) {
        this.saveCameraPosition()
    }

    override fun onRotateBegin(detector: RotateGestureDetector) {
        this.onMapGestureStart()
    }

    override fun onRotate(detector: RotateGestureDetector) {
    }

    override fun onRotateEnd(detector: RotateGestureDetector) {
        this.saveCameraPosition()
    }

    override fun onShoveBegin(detector: ShoveGestureDetector) {
        this.onMapGestureStart()
    }

    override fun onShove(detector: ShoveGestureDetector) {
    }

    override fun onShoveEnd(detector: ShoveGestureDetector) {
        this.saveCameraPosition()
    }

    /* Map rotation and compass properties. */

    /**
     * Update compass view rotation
     */
    private fun updateCompassRotation() {

        // Runs from onViewCreated and on every bearing change; an unchanged bearing returns early.
        val cameraState = mapView.getMapboxMap().getCameraState()
        val bearing = cameraState.bearing
        if (this.lastBearing == bearing) {
            return
        }

        this.lastBearing = bearing

        // Rounds to whole degrees, e.g. 359.6 rounds to 360 and 360 % 360 gives 0, so the map
        // counts as north.
        val rotation = bearing.roundToInt() % 360
        // Cancels any pending hide, so rotating away from north within 1.5 s keeps the compass
        // shown.
        this.compassHideTask?.dispose()

        compassView?.orientationFromNorth = rotation

        if (rotation == 0 && compassView?.visibility == View.VISIBLE) {
            // Hide the compass shortly after the map points north again.
            compassView?.let { compass ->
                this.compassHideTask = Completable.timer(1500L, TimeUnit.MILLISECONDS)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe { compass.visibility = View.GONE }
            }
        } else if (rotation != 0 && compassView?.visibility != View.VISIBLE) {
            // A non-north bearing shows the compass at once, with no delay.
            compassView?.visibility = View.VISIBLE
        }
    }

    protected fun setTileCheckEnabled(enabled: Boolean) {
        // Does nothing when the value is unchanged, so repeated moves run the check only on the
        // false-to-true switch.
        if (this.tileCheckEnabled != enabled) {
            this.tileCheckEnabled = enabled
            if (enabled) {
                onFeatureQuery(mapView.getMapboxMap().getVisibleCoordinateBounds())
            }
        }
    }

    companion object
}
