// Stand-in for the gestures plugin of the Mapbox Maps SDK v10 (com.mapbox.maps.plugin.gestures, not
// served by any registry here). The served mapbox-android-gestures library recognises the touches;
// this plugin turns them into camera moves (pan, pinch zoom, rotate, shove pitch) as its settings
// allow, tells the app's listeners, and reports taps as map clicks at the tapped coordinate.
package com.mapbox.maps.plugin.gestures

import android.view.MotionEvent
import com.mapbox.android.gestures.AndroidGesturesManager
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.RotateGestureDetector
import com.mapbox.android.gestures.ShoveGestureDetector
import com.mapbox.android.gestures.StandardGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.plugin.animation.camera
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.log2

fun interface OnMapClickListener {
    fun onMapClick(point: Point): Boolean
}

interface OnMoveListener {
    fun onMoveBegin(detector: MoveGestureDetector)
    fun onMove(detector: MoveGestureDetector): Boolean
    fun onMoveEnd(detector: MoveGestureDetector)
}

interface OnScaleListener {
    fun onScaleBegin(detector: StandardScaleGestureDetector)
    fun onScale(detector: StandardScaleGestureDetector)
    fun onScaleEnd(detector: StandardScaleGestureDetector)
}

interface OnRotateListener {
    fun onRotateBegin(detector: RotateGestureDetector)
    fun onRotate(detector: RotateGestureDetector)
    fun onRotateEnd(detector: RotateGestureDetector)
}

interface OnShoveListener {
    fun onShoveBegin(detector: ShoveGestureDetector)
    fun onShove(detector: ShoveGestureDetector)
    fun onShoveEnd(detector: ShoveGestureDetector)
}

class GesturesSettings {
    var rotateEnabled = true
    var pinchToZoomEnabled = true
    var scrollEnabled = true
    var simultaneousRotateAndPinchToZoomEnabled = true
    var pitchEnabled = true
    /**
     * Only scroll, pinch to zoom, rotate, pitch and double tap to zoom in are read below; the
     * other flags are kept but change nothing in this stub, while the SDK applies each.
     */
    var doubleTapToZoomInEnabled = true
    var doubleTouchToZoomOutEnabled = true
    var quickZoomEnabled = true
    var pinchScrollEnabled = true
}

class GesturesPlugin internal constructor(private val mapView: MapView) {
    private val settings = GesturesSettings()
    private val clickListeners = CopyOnWriteArrayList<OnMapClickListener>()
    private val moveListeners = CopyOnWriteArrayList<OnMoveListener>()
    private val scaleListeners = CopyOnWriteArrayList<OnScaleListener>()
    private val rotateListeners = CopyOnWriteArrayList<OnRotateListener>()
    private val shoveListeners = CopyOnWriteArrayList<OnShoveListener>()
    private val manager = AndroidGesturesManager(mapView.context)

    var rotateEnabled by settings::rotateEnabled
    var pitchEnabled by settings::pitchEnabled

    fun updateSettings(block: GesturesSettings.() -> Unit) = settings.block()

    fun addOnMapClickListener(listener: OnMapClickListener) = clickListeners.add(listener)
    fun addOnMoveListener(listener: OnMoveListener) = moveListeners.add(listener)
    fun addOnScaleListener(listener: OnScaleListener) = scaleListeners.add(listener)
    fun addOnRotateListener(listener: OnRotateListener) = rotateListeners.add(listener)
    fun addOnShoveListener(listener: OnShoveListener) = shoveListeners.add(listener)

    internal fun onTouchEvent(event: MotionEvent) = manager.onTouchEvent(event)

    private fun move(options: CameraOptions.Builder.() -> Unit) = mapView.camera.moveTo(CameraOptions.Builder().apply(options).build())

    init {
        manager.setStandardGestureListener(object : StandardGestureDetector.SimpleStandardOnGestureListener() {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                val point = mapView.getMapboxMap().coordinateForPixel(ScreenCoordinate(e.x.toDouble(), e.y.toDouble()))
                clickListeners.any { it.onMapClick(point) }
                return true
            }

            override fun onDoubleTap(e: MotionEvent): Boolean {
                // Zooms in one level at once about the current center, with no animation; the SDK
                // animates the zoom around the tapped point.
                if (settings.doubleTapToZoomInEnabled) move { zoom(mapView.getMapboxMap().cameraState.zoom + 1) }
                return settings.doubleTapToZoomInEnabled
            }
        })
        manager.setMoveGestureListener(object : MoveGestureDetector.OnMoveGestureListener {
            override fun onMoveBegin(detector: MoveGestureDetector): Boolean {
                if (settings.scrollEnabled) moveListeners.forEach { it.onMoveBegin(detector) }
                return settings.scrollEnabled
            }

            override fun onMove(detector: MoveGestureDetector, distanceX: Float, distanceY: Float): Boolean {
                if (moveListeners.none { it.onMove(detector) }) {
                    // The map follows the finger: the point that was under it moves with it.
                    val map = mapView.getMapboxMap()
                    val middle = map.pixelForCoordinate(map.cameraState.center)
                    move { center(map.coordinateForPixel(ScreenCoordinate(middle.x + distanceX, middle.y + distanceY))) }
                }
                return true
            }

            // Release velocity is ignored, so the map stops where the finger left it; the SDK
            // flings the map on a fast release.
            override fun onMoveEnd(detector: MoveGestureDetector, velocityX: Float, velocityY: Float) =
                moveListeners.forEach { it.onMoveEnd(detector) }
        })
        manager.setStandardScaleGestureListener(object : StandardScaleGestureDetector.StandardOnScaleGestureListener {
            override fun onScaleBegin(detector: StandardScaleGestureDetector): Boolean {
                if (settings.pinchToZoomEnabled) scaleListeners.forEach { it.onScaleBegin(detector) }
                return settings.pinchToZoomEnabled
            }

            override fun onScale(detector: StandardScaleGestureDetector): Boolean {
                // A scale factor of 2 adds log2(2) = 1 zoom level and 0.5 takes one away, always
                // about the map center here, whereas the SDK zooms about the pinch's focal point.
                move { zoom(mapView.getMapboxMap().cameraState.zoom + log2(detector.scaleFactor.toDouble())) }
                scaleListeners.forEach { it.onScale(detector) }
                return true
            }

            override fun onScaleEnd(detector: StandardScaleGestureDetector, velocityX: Float, velocityY: Float) =
                scaleListeners.forEach { it.onScaleEnd(detector) }
        })
        manager.setRotateGestureListener(object : RotateGestureDetector.OnRotateGestureListener {
            override fun onRotateBegin(detector: RotateGestureDetector): Boolean {
                if (settings.rotateEnabled) rotateListeners.forEach { it.onRotateBegin(detector) }
                return settings.rotateEnabled
            }

            override fun onRotate(detector: RotateGestureDetector, rotationDegreesSinceLast: Float, rotationDegreesSinceFirst: Float): Boolean {
                // Turns the map about its center; the SDK rotates about the gesture's focal point.
                move { bearing(mapView.getMapboxMap().cameraState.bearing - rotationDegreesSinceLast) }
                rotateListeners.forEach { it.onRotate(detector) }
                return true
            }

            override fun onRotateEnd(detector: RotateGestureDetector, velocityX: Float, velocityY: Float, angularVelocity: Float) =
                rotateListeners.forEach { it.onRotateEnd(detector) }
        })
        manager.setShoveGestureListener(object : ShoveGestureDetector.OnShoveGestureListener {
            override fun onShoveBegin(detector: ShoveGestureDetector): Boolean {
                if (settings.pitchEnabled) shoveListeners.forEach { it.onShoveBegin(detector) }
                return settings.pitchEnabled
            }

            override fun onShove(detector: ShoveGestureDetector, deltaPixelsSinceLast: Float, deltaPixelsSinceStart: Float): Boolean {
                move { pitch((mapView.getMapboxMap().cameraState.pitch - deltaPixelsSinceLast / 10).coerceIn(0.0, 60.0)) }
                shoveListeners.forEach { it.onShove(detector) }
                return true
            }

            override fun onShoveEnd(detector: ShoveGestureDetector, velocityX: Float, velocityY: Float) =
                shoveListeners.forEach { it.onShoveEnd(detector) }
        })
    }
}

val MapView.gestures: GesturesPlugin
    get() = plugin(GesturesPlugin::class.java) { GesturesPlugin(this) }
