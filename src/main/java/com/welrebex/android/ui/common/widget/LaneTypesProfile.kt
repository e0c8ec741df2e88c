/*
 * Draws a horizontal bar split into segments, one per lane type with a non-zero ratio, largest
 * first. Each segment is the type's icon drawable stretched to a width proportional to its ratio.
 * Setting the road classes rebuilds the segment list and requests a redraw. Measuring falls back
 * to a 10dp default when the parent gives no size.
 */
package com.welrebex.android.ui.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import com.welrebex.android.data.remote.RoadClasses
import androidx.appcompat.content.res.AppCompatResources as DrawableLoader
import app.resources.DrawableIds
import kotlin.math.roundToInt

class LaneTypesProfile @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0, defStyleRes: Int = 0
) : View(context, attrs, defStyleAttr, defStyleRes) {

    /**
     * The drawables are loaded once here and reused as the segment images on every draw.
     */
    private val orRoadIcon = DrawableLoader.getDrawable(context, DrawableIds.road)
    private val trackIcon = DrawableLoader.getDrawable(context, DrawableIds.track)
    private val pathIcon = DrawableLoader.getDrawable(context, DrawableIds.path)
    private val cyclewayIcon = DrawableLoader.getDrawable(context, DrawableIds.cycleway)
    private val undefinedIcon = DrawableLoader.getDrawable(context, DrawableIds.undefined)

    private var segments: List<Pair<Drawable?, Float>>? = null

    var roadClasses: RoadClasses? = null
    set(value) {
        // For change detection, a value without data counts as null.
        if (field != (if (value?.hasData == true) value else null)) {
            field = value
            segments = listOf(
                orRoadIcon to (value?.orRoadRatio ?: 0f),
                trackIcon to (value?.trackRatio ?: 0f),
                pathIcon to (value?.pathRatio ?: 0f),
                cyclewayIcon to (value?.cyclewayRatio ?: 0f),
                undefinedIcon to (value?.undefinedRatio ?: 0f),
            ).filter { it.second != 0f }.sortedWith(ProfileRatioComparator())
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        var x = paddingLeft.toFloat()
        val y = paddingTop.toFloat()
        // This is the content width inside the padding. Segment widths are fractions of it.
        val width = measuredWidth.toFloat() - paddingRight - x
        val bottom = measuredHeight.toFloat() - paddingBottom

        // Each call advances x, so segments sit edge to edge. For example, with a width of 200 and
        // ratios 0.6 and 0.4, the segments span 0–120 and 120–200 past the left padding.
        fun Canvas.drawSegment(d: Drawable?, ratio: Float) {
            d?.setBounds(x.roundToInt(), y.roundToInt(), (x + width * ratio).roundToInt(), bottom.roundToInt())
            d?.draw(this)
            x += width * ratio
        }

        segments?.forEach { item ->
            canvas.drawSegment(item.first, item.second)
        }
    }

    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        var size = MeasureSpec.getSize(measureSpec)
        // The default size is 10dp in pixels, for example 20 px at density 2.0.
        val defaultSize = (10 * resources.displayMetrics.density).roundToInt()

        when (mode) {
            MeasureSpec.UNSPECIFIED -> size = defaultSize
            MeasureSpec.AT_MOST -> {
                // The desired size is capped by the parent's limit but then raised to the default.
                // For example, a desired 8 with a limit of 100 gives 20 at density 2.0, and the
                // result may exceed a limit smaller than the default.
                val min = desiredSize.coerceAtMost(size)
                size = min.coerceAtLeast(defaultSize)
            }
            // An exact size from the parent is used unchanged.
            MeasureSpec.EXACTLY -> {
            }
        }

        return size
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = suggestedMinimumWidth + paddingLeft + paddingRight
        val desiredHeight = suggestedMinimumHeight + paddingTop + paddingBottom

        setMeasuredDimension(measureDimension(desiredWidth, widthMeasureSpec),
            measureDimension(desiredHeight, heightMeasureSpec))
    }

    private class ProfileRatioComparator : Comparator<Pair<Drawable?, Float>> {
        override fun compare(a: Pair<Drawable?, Float>, b: Pair<Drawable?, Float>): Int {
            // The arguments are swapped to give a descending order by ratio.
            return compareValues(b.second, a.second)
        }
    }
}
