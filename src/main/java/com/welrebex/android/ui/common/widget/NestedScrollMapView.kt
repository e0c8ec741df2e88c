/*
 * MapView with an extra full-size FrameLayout child. That child's touch dispatch asks the nearest
 * NestedScrollView ancestor to stop intercepting when a touch goes down and to resume when it goes
 * up, then dispatches the event normally. This keeps the enclosing scroll view from taking over
 * drags that start on the map.
 */
package com.welrebex.android.ui.common.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.widget.NestedScrollView
import com.mapbox.maps.MapView

/**
 * MapView that keeps an enclosing NestedScrollView from intercepting its touches.
 */
@SuppressLint("ClickableViewAccessibility")
class NestedScrollMapView(context: Context, attrs: AttributeSet?) : MapView(context, attrs) {
    private inner class TouchInterceptLayout(context: Context) : FrameLayout(context) {
        /**
         * Found on first use by walking up from this layout's parent, then cached. It is null when
         * no NestedScrollView lies above, and the intercept requests are then skipped.
         */
        private val nestedScrollViewLazy = lazy {
            generateSequence(parent) { it.parent }
                .firstNotNullOfOrNull { it as? NestedScrollView }
        }

        private val nestedScrollView get() = nestedScrollViewLazy.value

        override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
            when (ev.action) {
                MotionEvent.ACTION_DOWN -> {
                    nestedScrollView?.requestDisallowInterceptTouchEvent(true)
                }

                MotionEvent.ACTION_UP -> {
                    nestedScrollView?.requestDisallowInterceptTouchEvent(false)
                }
            }
            return super.dispatchTouchEvent(ev)
        }
    }

    init {
        addView(TouchInterceptLayout(context), ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
    }
}
