// Stand-in for the camera animations plugin of the Mapbox Maps SDK v10
// (com.mapbox.maps.plugin.animation, not served by any registry here): easeTo moves the camera at
// once (nothing is drawn in between) and tells the change listeners, as the real plugin tells them of
// the values its animators set. Gestures move the camera through it too.
package com.mapbox.maps.plugin.animation

import android.animation.Animator
import android.animation.ValueAnimator
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import java.util.concurrent.CopyOnWriteArrayList

fun interface CameraAnimatorChangeListener<T> {
    fun onChanged(updatedValue: T)
}

class MapAnimationOptions private constructor(val duration: Long?, val animatorListener: Animator.AnimatorListener?) {
    class Builder {
        private var duration: Long? = null
        private var animatorListener: Animator.AnimatorListener? = null

        fun duration(duration: Long) = apply { this.duration = duration }
        fun animatorListener(animatorListener: Animator.AnimatorListener) = apply { this.animatorListener = animatorListener }
        fun build() = MapAnimationOptions(duration, animatorListener)
    }
}

class CameraAnimationsPlugin internal constructor(private val mapView: MapView) {
    private val centerListeners = CopyOnWriteArrayList<CameraAnimatorChangeListener<Point>>()
    private val zoomListeners = CopyOnWriteArrayList<CameraAnimatorChangeListener<Double>>()
    private val bearingListeners = CopyOnWriteArrayList<CameraAnimatorChangeListener<Double>>()

    @JvmOverloads
    fun easeTo(cameraOptions: CameraOptions, animationOptions: MapAnimationOptions? = null) {
        val listener = animationOptions?.animatorListener
        val animator = ValueAnimator.ofFloat(0f, 1f)
        listener?.onAnimationStart(animator)
        moveTo(cameraOptions)
        listener?.onAnimationEnd(animator)
    }

    fun addCameraCenterChangeListener(listener: CameraAnimatorChangeListener<Point>) {
        centerListeners.add(listener)
    }

    fun addCameraZoomChangeListener(listener: CameraAnimatorChangeListener<Double>) {
        zoomListeners.add(listener)
    }

    fun addCameraBearingChangeListener(listener: CameraAnimatorChangeListener<Double>) {
        bearingListeners.add(listener)
    }

    internal fun moveTo(cameraOptions: CameraOptions) {
        val map = mapView.getMapboxMap()
        val before = map.cameraState
        map.setCamera(cameraOptions)
        val after = map.cameraState
        if (after.center != before.center) centerListeners.forEach { it.onChanged(after.center) }
        if (after.zoom != before.zoom) zoomListeners.forEach { it.onChanged(after.zoom) }
        if (after.bearing != before.bearing) bearingListeners.forEach { it.onChanged(after.bearing) }
    }
}

val MapView.camera: CameraAnimationsPlugin
    get() = plugin(CameraAnimationsPlugin::class.java) { CameraAnimationsPlugin(this) }
