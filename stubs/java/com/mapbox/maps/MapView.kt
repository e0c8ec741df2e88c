// Stand-in for com.mapbox.maps.MapView of the Mapbox Maps SDK v10 (not served by any registry here):
// a plain FrameLayout that draws no map. It owns the MapboxMap that keeps camera and style as data,
// the view annotations (child views placed at their coordinates) and the plugin objects reached
// through the extension properties (camera, gestures, location, logo, attribution, scalebar, compass,
// viewport). Touches go to the gestures plugin. The map is started and stopped with the lifecycle owner
// of the view tree it is attached to, as the SDK's lifecycle plugin does; the location plugin consumes
// locations only while it is started.
package com.mapbox.maps

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import com.mapbox.common.MapboxSDKCommon
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.viewannotation.ViewAnnotationManager

open class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {
    private val mapboxMap = MapboxMap(this)
    private val plugins = HashMap<Class<*>, Any>()

    val viewAnnotationManager = ViewAnnotationManager(this)

    private val lifecycleObserver = object : DefaultLifecycleObserver {
        override fun onStart(owner: LifecycleOwner) = location.setStarted(true)
        override fun onStop(owner: LifecycleOwner) = location.setStarted(false)
    }

    init {
        MapboxSDKCommon.init(context)
    }

    fun getMapboxMap(): MapboxMap = mapboxMap

    /** What the view shows, drawn into a bitmap; null before the view has a size. */
    fun snapshot(): Bitmap? =
        if (width == 0 || height == 0) null
        else Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also { draw(Canvas(it)) }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        findViewTreeLifecycleOwner()?.lifecycle?.addObserver(lifecycleObserver)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean = gestures.onTouchEvent(event)

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The camera keeps its center; what it shows around it changes with the size.
        mapboxMap.setCamera(CameraOptions.Builder().build())
    }

    @Suppress("UNCHECKED_CAST")
    internal fun <T : Any> plugin(key: Class<*>, create: () -> T): T = plugins.getOrPut(key, create) as T
}
