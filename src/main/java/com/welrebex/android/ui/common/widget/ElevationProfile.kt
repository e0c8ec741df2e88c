/*
 * Draws a route's elevation profile as a custom View. recalculateLayout turns the route's
 * elevation samples into a rounded vertical scale with min, mid and max labels, a height ratio for
 * each sample and cached label sizes. onDraw reads only those cached values to draw grid lines,
 * gradient-coloured fills through fillProfile, road class strips, distance ticks and a progress
 * marker. Setting route, systemUnit or lightMode re-runs the layout; color, progress and
 * showRoadClasses only redraw. One Paint is reused for every step, so each drawing step must set
 * the colour, alpha, style and path effect it needs.
 */
package com.welrebex.android.ui.common.widget

import app.resources.ColorRes

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View

import androidx.core.content.res.ResourcesCompat
import androidx.core.util.TypedValueCompat

import app.resources.DimenIds
import app.resources.DrawableIds
import app.resources.FontIds
import app.resources.WidgetStyleables

import app.theme.ThemeColors

import app.util.ValueConverter
import app.util.feetToMeters
import app.util.formatDistance
import app.util.formatElevation
import app.util.lengthMeters
import app.util.levelColor
import app.util.metersToFeet

import com.welrebex.android.data.model.Route
import com.welrebex.android.data.model.SystemUnit
import com.welrebex.android.ext.UnitPolicy

import androidx.appcompat.content.res.AppCompatResources as DrawableLoader

import kotlin.math.floor
import kotlin.math.round
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class ElevationProfile @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : View(
    context,
    attrs,
    defStyleAttr,
    defStyleRes
) {

    /**
     * Equality is checked with equals, so assigning an equal route skips the whole scale
     * recalculation.
     */
    var route: Route? = null
        set(value) {
            if (field == value) return
            field = value
            recalculateLayout()
        }

    /**
     * Shared by text, lines and fills; fillProfile overwrites its colour, and the tick code
     * changes its alignment and text size, so onDraw sets its state again before each step.
     */
    private val paint: Paint
    /**
     * Reused by fillProfile for every segment and reset after each draw, so it never carries an
     * earlier segment's shape.
     */
    private val path = Path()
    /**
     * Route length in meters: route.length when set, otherwise the measured polyline length,
     * otherwise 0, which hides the distance axis.
     */
    private var totalLength: Long = 0
    private var elevationCount = 0
    /**
     * The elevation sample spacing, passed to levelColor when a segment is coloured.
     */
    private var elevationInterval = 0f
    /**
     * One value per sample, where 0 is boundaryMin and 1 is boundaryMax of the scale, both in the
     * selected unit.
     */
    private var elevationRatios: List<Float> = emptyList()
    private var midRatio = 0f
    private var minLabel: String = ""
    private var maxLabel: String = ""
    private var midLabel: String = ""
    /**
     * Width of the widest scale label; it shifts the plot's left edge and is 0 in lightMode.
     */
    private var labelWidth = 0f
    private var topLabelHeight = 0f
    /**
     * Height of the digit "0" plus 5dp, reserved below the plot for distance labels; 0 in
     * lightMode.
     */
    private var bottomLabelHeight = 0f
    /**
     * Reused by the tick label shrink loops so onDraw allocates no Rect.
     */
    private val textBounds = Rect()
    /**
     * Dash pattern for the faint horizontal grid lines: 4px drawn, 8px gap.
     */
    private val dashEffect = DashPathEffect(floatArrayOf(4f, 8f), 0f)
    private val labelPadding: Float
    private val iconMargin: Float
    var showRoadClasses: Boolean = true
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }
    /**
     * Loading may give null; a null drawable makes its road class draw nothing.
     */
    private val trackDrawable: Drawable?
    private val orRoadDrawable: Drawable?
    private val pathDrawable: Drawable?
    private val cyclewayDrawable: Drawable?
    private val undefinedDrawable: Drawable?

    var color = ThemeColors.resolveViewColor(this, ColorRes.profileColor)
        set(value) {
            field = value
            invalidate()
        }

    var systemUnit = SystemUnit.METRIC
        set(value) {
            if (field == value) return
            field = value
            recalculateLayout()
        }

    /**
     * Progress along the route as a fraction; onDraw clamps it to 0..1, and null hides the marker.
     */
    var progress: Float? = null
        set(value) {
            if (field == value) return
            field = value
            invalidate()
        }

    /**
     * The setter has no equality check, so every assignment recomputes the layout, including the
     * one in init.
     */
    var lightMode = false
        set(value) {
            field = value
            recalculateLayout()
        }

    /**
     * Built from measured sizes, so it only means something after measure. It leaves out
     * labelPadding, topLabelHeight, the road strip and the label margin that onDraw applies, so it
     * is larger than the area that is actually plotted.
     */
    val profileRect: RectF
        get() {
            val left = paddingLeft.toFloat() + labelWidth
            val top = paddingTop.toFloat()
            val right = measuredWidth.toFloat() - paddingRight.toFloat()
            val bottom = measuredHeight.toFloat() - paddingBottom.toFloat() - bottomLabelHeight
            return RectF(left, top, right, bottom)
        }

    /**
     * Kotlin runs property initialisers and init in declaration order, so color's default is
     * resolved before this block runs. paint must be assigned before lightMode is set below,
     * because that setter calls recalculateLayout, which measures text with paint.
     */
    init {
        val textPaint = Paint()
        textPaint.typeface = ResourcesCompat.getFont(context, FontIds.profileFont)
        textPaint.textSize =
            TypedValueCompat.spToPx(11f, resources.displayMetrics).toFloat()
        textPaint.strokeCap = Paint.Cap.ROUND
        textPaint.strokeJoin = Paint.Join.ROUND
        paint = textPaint

        labelPadding = resources.getDimension(DimenIds.profileLabelPadding)
        iconMargin = resources.getDimension(DimenIds.profileSpacing)
        trackDrawable = DrawableLoader.getDrawable(context, DrawableIds.roadClassTrack)
        orRoadDrawable = DrawableLoader.getDrawable(context, DrawableIds.roadClassOrRoad)
        pathDrawable = DrawableLoader.getDrawable(context, DrawableIds.roadClassPath)
        cyclewayDrawable = DrawableLoader.getDrawable(context, DrawableIds.roadClassCycleway)
        undefinedDrawable = DrawableLoader.getDrawable(context, DrawableIds.roadClassUndefined)

        // The typed array is recycled straight after the colour and mode are read from it.
        val a = context.obtainStyledAttributes(
            attrs,
            WidgetStyleables.ElevationProfile,
            defStyleAttr,
            defStyleRes
        )
        color = a.getColor(
            WidgetStyleables.ElevationProfile_profileColor,
            ThemeColors.resolveViewColor(this, ColorRes.profileColor)
        )
        // With route still null, this first layout gives min = max = 0 and sets the initial label
        // text and sizes.
        lightMode = a.getBoolean(WidgetStyleables.ElevationProfile_lightMode, false)
        a.recycle()
    }

    /**
     * Derives everything onDraw needs from route, systemUnit and lightMode, then requests a
     * redraw. The scale values are computed in meters, or in rounded feet for imperial.
     */
    private fun recalculateLayout() {
        // Tries the stored length first, then the polyline's measured length, then 0.
        totalLength = route?.length
            ?: route?.polyline?.let { it.lengthMeters().roundToLong() }
                    ?: 0L
        elevationCount = route?.elevation?.elevations?.size ?: 0
        elevationInterval = (route?.elevation?.interval?.toFloat() ?: 0f)
        // Missing elevation data gives 0 for both, so the scale still comes out finite.
        var min = route?.elevation?.minOrNull ?: 0L
        var max = route?.elevation?.maxOrNull ?: 0L
        if (systemUnit == SystemUnit.IMPERIAL) {
            min = min.toDouble().metersToFeet().roundToLong()
            max = max.toDouble().metersToFeet().roundToLong()
        }

        val imperial = systemUnit == SystemUnit.IMPERIAL
        // Rounding step, fallback grid interval and minimum interval, each in the current unit.
        val defaultStep = if (imperial) 350f else 100f
        val defaultIntervals = if (imperial) 100f else 30f
        val minIntervals = if (imperial) 35f else 10f
        // Floors min to a multiple of defaultStep. Example, metric with min 50 and max 300:
        // floor(0.5) * 100 = 0.
        val spacingRound = floor(min / defaultStep) * defaultStep
        val boundaryMin = spacingRound.roundToLong()
        // Headroom above max: 5%, or 25% in lightMode. A range narrower than defaultStep gets 50%
        // outside lightMode. Example: the range of 250 is at least 100, so paddedMax = 315.
        var paddedMax = if (lightMode) max * 1.25f else max * 1.05f
        if (max - min < defaultStep && !lightMode) {
            paddedMax = max * 1.5f
        }

        // Aims for about five grid intervals. The interval is rounded down to defaultStep
        // multiples when the bottom lies above defaultStep, otherwise to minIntervals multiples.
        // Example: 315 / 5 = 63, and since the bottom is 0, 10 * floor(6.3) = 60.
        var intervalLow = (paddedMax - boundaryMin.toFloat()) / 5f
        if (boundaryMin.toFloat() > defaultStep) {
            intervalLow = floor(intervalLow / defaultStep) * defaultStep
        } else {
            intervalLow = minIntervals * floor(intervalLow / minIntervals)
        }
        // A zero or negative interval would stop the loop below from ever reaching the top, so it
        // falls back to a fixed per-unit spacing.
        if (intervalLow <= 0f) {
            // Every branch gives a whole multiple of at least 10 units, so the rounded step in the
            // loop below is never zero.
            intervalLow = defaultIntervals
        }
        // For a flat, low profile the scale tops out at defaultStep. Example: min = max = 0 metric
        // gives paddedMax 0, an interval of 30 and a limit of 100, so boundaryMax becomes 90.
        val upperLimit = if (paddedMax < defaultIntervals) defaultStep else paddedMax

        // The top of the scale grows from the bottom in whole grid intervals.
        var boundaryMax = boundaryMin
        // Example: steps of 60 from 0 while the next step stays at or below 315, giving 60, 120,
        // 180, 240, 300.
        while (intervalLow.roundToLong() + boundaryMax <= upperLimit) {
            boundaryMax += intervalLow.roundToLong()
        }

        // Samples are converted with the same unit rounding as min and max so that they share the
        // scale. Example: 50 / 300 ≈ 0.167, and 300 maps to 1.
        elevationRatios =
            route?.elevation?.elevations?.map { el ->
                var value: Long
                value = if (systemUnit == SystemUnit.IMPERIAL) {
                    el.toDouble().metersToFeet().roundToLong()
                } else {
                    el
                }
                (value - boundaryMin).toFloat() / (boundaryMax - boundaryMin).toFloat()
            }
                ?: emptyList()

        // The scale centre is rounded to the nearest 10 units. Example: (300 + 0) / 2 = 150, so
        // midRatio = 0.5.
        val midpoint: Long =
            (10 * round((boundaryMax + boundaryMin) / 2f / 10f)).toLong()
        midRatio = (midpoint - boundaryMin).toFloat() / (boundaryMax - boundaryMin).toFloat()

        val labelRect = Rect()
        val maxRect = Rect()
        val midRect = Rect()

        // In the layout editor, labels are not formatted and the bounds stay empty, so the label
        // width and height come out as 0.
        if (!isInEditMode) {
            // The scale values are in feet for imperial, so they are turned back into meters
            // before being passed with systemUnit to formatElevation.
            var minElevation: Double = boundaryMin.toDouble()
            minElevation = if (systemUnit == SystemUnit.IMPERIAL) minElevation.feetToMeters() else minElevation
            // onDraw right-aligns the labels at the plot's left edge, so the two trailing spaces
            // leave a gap before the axis.
            minLabel = minElevation.formatElevation(systemUnit, UnitPolicy.VISIBLE) + "  "
            paint.getTextBounds(minLabel, 0, minLabel.length, labelRect)

            var maxElevation = boundaryMax.toDouble()
            maxElevation = if (systemUnit == SystemUnit.IMPERIAL) maxElevation.feetToMeters() else maxElevation
            maxLabel = maxElevation.formatElevation(systemUnit, UnitPolicy.VISIBLE) + "  "
            paint.getTextBounds(maxLabel, 0, maxLabel.length, maxRect)

            var midElevation = midpoint.toDouble()
            midElevation = if (systemUnit == SystemUnit.IMPERIAL) midElevation.feetToMeters() else midElevation
            midLabel = midElevation.formatElevation(systemUnit, UnitPolicy.VISIBLE) + "  "
            paint.getTextBounds(midLabel, 0, midLabel.length, midRect)
        }

        // The union gives a box large enough for the widest and tallest of the three labels.
        labelRect.union(maxRect)
        labelRect.union(midRect)

        topLabelHeight = if (lightMode) 0f else labelRect.height().toFloat()
        labelWidth = if (lightMode) 0f else labelRect.width().toFloat()

        val bounds = Rect()
        // Measured with the paint's current text size, which onDraw restores to 11sp after fitting
        // tick labels.
        paint.getTextBounds("0", 0, 1, bounds)
        bottomLabelHeight =
            if (lightMode) 0f else (bounds.height() + TypedValueCompat.dpToPx(
                5f,
                context.resources.displayMetrics
            )).toFloat()

        invalidate()
    }

    /**
     * Used for both width and height, so the 160dp default applies to each. A dimension the parent
     * sets exactly keeps that size.
     */
    private fun measureDimension(desiredSize: Int, measureSpec: Int): Int {
        val mode = MeasureSpec.getMode(measureSpec)
        var size = MeasureSpec.getSize(measureSpec)
        val maxHeight = (160 * resources.displayMetrics.density).roundToInt()

        when (mode) {
            MeasureSpec.EXACTLY -> size = MeasureSpec.getSize(measureSpec)
            // The result is raised to at least 160dp first and then capped at the given size, so
            // under AT_MOST it never exceeds the parent's limit. At density 2.75 the floor is 440px.
            MeasureSpec.AT_MOST -> size = desiredSize
                .coerceAtLeast(maxHeight)
                .coerceAtMost(MeasureSpec.getSize(measureSpec))
            // With no constraint the view takes 160dp and ignores desiredSize.
            MeasureSpec.UNSPECIFIED -> size = maxHeight
        }

        return size
    }

    /**
     * Works out the plot rectangle, leaving room for labels, the road strip and the tick labels.
     * It then draws, in order: grid and labels, the profile, road strips, the distance axis, the
     * axes and the progress marker.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Resets the state left over from the last frame, such as a segment colour or centred
        // text.
        paint.color = color
        paint.alpha = 0xFF
        paint.strokeWidth = TypedValueCompat.dpToPx(
            (if (lightMode) 2f else 1f),
            context.resources.displayMetrics
        ).toFloat()
        paint.style = Paint.Style.STROKE
        paint.textAlign = Paint.Align.RIGHT

        // The road strip takes 10dp only when road class data exists, strips are shown and
        // lightMode is off.
        val roadClass = route?.osmDetails?.roadClass
        val roadElementHeight = TypedValueCompat.dpToPx(10f, context.resources.displayMetrics).toFloat()
            .takeIf { roadClass?.hasData == true && showRoadClasses && !lightMode }
            ?: 0f
        val roadElementMargin = iconMargin.takeIf { roadElementHeight != 0f } ?: 0f
        val roadHeight = roadElementHeight + roadElementMargin

        // labelPadding is added here but not in profileRect.
        val left = paddingLeft.toFloat() + labelWidth + labelPadding
        val top = paddingTop.toFloat() + topLabelHeight
        val right = measuredWidth.toFloat() - paddingRight.toFloat()
        val bottom = measuredHeight.toFloat() - paddingBottom.toFloat() - bottomLabelHeight
        val labelMargin = iconMargin.takeIf { bottomLabelHeight != 0f } ?: 0f
        // Below plotBottom come the label margin and the road strip, then the distance labels.
        val plotBottom = bottom - labelMargin - roadHeight
        val width = right - left
        val height = plotBottom - top

        if (!lightMode) {
            // A faint dashed line at the top of the scale. The paint then switches to solid fill,
            // so the max label's baseline sits on that line and the min label's baseline sits on
            // plotBottom.
            paint.alpha = 0x11
            paint.pathEffect = dashEffect
            canvas.drawLine(left, top, right, top, paint)

            paint.color = color
            paint.alpha = 0xFF
            paint.style = Paint.Style.FILL
            paint.pathEffect = null
            canvas.drawText(maxLabel, left, top, paint)
            canvas.drawText(minLabel, left, plotBottom, paint)
        }

        // Without samples, only the top grid line and the scale labels are drawn.
        if (elevationCount != 0) {
            route?.elevation?.elevations?.let { elevations ->
                if (!lightMode) {
                    // The ratio is inverted because canvas y grows downward; a midRatio of 0.5
                    // lands halfway down the plot.
                    val midY = top + (1f - midRatio) * height
                    paint.alpha = 0x11
                    paint.style = Paint.Style.STROKE
                    paint.pathEffect = dashEffect
                    canvas.drawLine(left, midY, right, midY, paint)

                    paint.color = color
                    paint.alpha = 0xFF
                    paint.style = Paint.Style.FILL
                    paint.pathEffect = null
                    canvas.drawText(midLabel, left, midY, paint)
                }

                // The list is non-empty here because elevationCount, taken from it, is non-zero.
                val initialElevation = elevations.first().toFloat()
                val startY =
                    plotBottom - (elevationRatios.getOrElse(0) { 0f }) * height
                var previousElevation = initialElevation
                var previousX = left
                var previousY = startY

                // lightMode draws an unfilled polyline with the 2dp stroke set at the start of
                // onDraw.
                if (lightMode) {
                    var i = 1
                    while (i < elevationCount) {
                        // Samples are spread evenly: with 5 samples, sample 2 sits at half the
                        // width.
                        val x = left + i.toFloat() / (elevationCount - 1).toFloat() * width
                        val y = plotBottom - (elevationRatios.getOrElse(i) { 0f }) * height
                        canvas.drawLine(previousX, previousY, x, y, paint)
                        previousX = x
                        previousY = y
                        ++i
                    }
                } else if (elevationCount == 1) {
                    fillProfile(canvas, previousElevation, initialElevation, left, startY, right, startY, plotBottom)
                } else {
                    // Each fill relies on the FILL style that the label drawing above left on
                    // paint.
                    for (i in 1 until elevationCount) {
                        val elevation = elevations[i].toFloat()
                        val x = left + i.toFloat() / (elevationCount - 1).toFloat() * width
                        val y =
                            plotBottom - (elevationRatios.getOrElse(i) { 0f }) * height
                        // Passes the unconverted sample values to fillProfile, so the colour does
                        // not depend on systemUnit.
                        fillProfile(canvas, previousElevation, elevation, previousX, previousY, x, y, plotBottom)
                        previousElevation = elevation
                        previousX = x
                        previousY = y
                    }
                }
            }

            // Each pair holds start and end fractions of the plot width. Classes are drawn in the
            // order orRoad, track, path, cycleway, undefined, so later ones cover earlier ones
            // where they overlap.
            route?.osmDetails?.roadClass?.takeIf { showRoadClasses }?.let { drawables ->
                val roadElementTop = (plotBottom + iconMargin).roundToInt()
                val roadElementBottom = (plotBottom + roadHeight).roundToInt()

                // Stretches a road class drawable over the given fraction range of the plot width.
                val roadBuilder = { drawable: Drawable, ratios: Pair<Number, Number> ->
                    drawable.setBounds(
                        (left + width * ratios.first.toFloat()).roundToInt(),
                        roadElementTop,
                        (left + width * ratios.second.toFloat()).roundToInt(),
                        roadElementBottom
                    )
                    drawable.draw(canvas)
                }

                drawables.orRoadElementRatios.forEach { orRoadDrawable?.let { drawable -> roadBuilder(drawable, it) } }
                drawables.trackElementRatios.forEach { trackDrawable?.let { drawable -> roadBuilder(drawable, it) } }
                drawables.pathElementRatios.forEach { pathDrawable?.let { drawable -> roadBuilder(drawable, it) } }
                drawables.cyclewayElementRatios.forEach { cyclewayDrawable?.let { drawable -> roadBuilder(drawable, it) } }
                drawables.undefinedElementRatios.forEach { undefinedDrawable?.let { drawable -> roadBuilder(drawable, it) } }
            }

            if (!lightMode) {
                // The distance axis is skipped when the length is unknown, that is 0.
                totalLength.takeIf { it > 0L }?.let { lengthMeters ->
                    var lengthMeters = lengthMeters
                    var interval: Long
                    if (systemUnit == SystemUnit.IMPERIAL) {
                        lengthMeters = lengthMeters.toDouble().metersToFeet().roundToLong()
                    }

                    val imperial = systemUnit == SystemUnit.IMPERIAL
                    // The base interval grows with the route length, and the thresholds are in the
                    // unit in use.
                    val targetIntervals =
                        if (!imperial) {
                            if (lengthMeters > 25000L) {
                                5000f
                            } else if (lengthMeters > 5000L) {
                                1000f
                            } else if (lengthMeters > 1000L) {
                                100f
                            } else if (lengthMeters > 100L) {
                                10f
                            } else {
                                1f
                            }
                        } else if (lengthMeters > 1320000L) {
                            26400f
                        } else if (lengthMeters > 26400L) {
                            5280f
                        } else if (lengthMeters > 5280L) {
                            528f
                        } else if (lengthMeters > 300L) {
                            30f
                        } else {
                            3f
                        }

                    // Adds a fifth of the length to the base interval, then snaps the sum against
                    // the base interval. Example: 12000 m gives 1000 + 2400 = 3400 before
                    // snapping.
                    val factor = lengthMeters.toFloat() / 5f
                    val targetLength = targetIntervals + factor
                    val intervalLength =
                        ValueConverter.snapTo(targetLength, targetIntervals)
                    val intervalLengthMeters = intervalLength.roundToLong()

                    // Ticks are drawn only for an interval of at least 1 and shorter than the
                    // route, which also keeps the tick loop finite.
                    if (intervalLengthMeters in 1 until lengthMeters) {
                        paint.color = color
                        paint.strokeWidth = 1f * context.resources.displayMetrics.density
                        paint.alpha = 0xFF
                        paint.style = Paint.Style.FILL
                        paint.textAlign = Paint.Align.CENTER

                        // Space per interval minus 8dp. Example: 800px across 4 intervals gives
                        // 200px minus 8dp.
                        val availableWidth =
                            width / (lengthMeters.toFloat() / intervalLengthMeters.toFloat()).roundToInt() - (8 * resources.displayMetrics.density)
                        val startLabel = 0.0.formatDistance(systemUnit, UnitPolicy.VISIBLE)
                        textBounds.setEmpty()
                        paint.textSize = TypedValueCompat.spToPx(11f, resources.displayMetrics).toFloat()

                        // Shrink the text until the label fits between two ticks.
                        do {
                            if (paint.textSize <= 1f || (textBounds.width() != 0 && textBounds.width() < availableWidth)) {
                                break
                            }

                            val textSize = paint.textSize
                            paint.textSize = textSize - 1f
                            paint.getTextBounds(
                                startLabel,
                                0,
                                startLabel.length,
                                textBounds
                            )
                        } while (true)

                        // Centred on the plot's left edge, on the line below the road strip.
                        canvas.drawText(
                            startLabel,
                            left,
                            plotBottom + roadHeight + iconMargin + bottomLabelHeight,
                            paint
                        )
                        // interval counts in meters or feet, matching lengthMeters, and each
                        // tick's x is its share of the width.
                        interval = 0L
                        val tickHeight = 3f * context.resources.displayMetrics.density

                        while (interval < lengthMeters) {
                            val eps = left + interval.toFloat() / lengthMeters.toFloat() * width

                            paint.alpha = 0x66
                            canvas.drawLine(
                                eps,
                                plotBottom,
                                eps,
                                plotBottom + tickHeight,
                                paint
                            )
                            // Only the tick marks are faint; the labels are drawn at full alpha.
                            paint.alpha = 0xFF

                            var distance = interval.toDouble()
                            // Converted back to meters before formatting with systemUnit, as the
                            // scale labels are.
                            if (systemUnit == SystemUnit.IMPERIAL) {
                                distance = distance.feetToMeters()
                            }

                            val tickLabel = distance.formatDistance(systemUnit, UnitPolicy.VISIBLE)
                            textBounds.setEmpty()
                            paint.textSize = TypedValueCompat.spToPx(11f, resources.displayMetrics).toFloat()

                            do {
                                if (paint.textSize <= 1f || (textBounds.width() != 0 && textBounds.width() < availableWidth)) {
                                    break
                                }

                                paint.textSize = paint.textSize - 1f
                                paint.getTextBounds(
                                    tickLabel,
                                    0,
                                    tickLabel.length,
                                    textBounds
                                )
                            } while (true)

                            canvas.drawText(
                                tickLabel,
                                eps,
                                plotBottom + roadHeight + iconMargin + bottomLabelHeight,
                                paint
                            )
                            interval += intervalLengthMeters
                        }
                        // Restores the base size so that later label measurements in
                        // recalculateLayout are not taken at a shrunk size.
                        paint.textSize = TypedValueCompat.spToPx(11f, resources.displayMetrics).toFloat()
                    }
                }

                // The x and y axes are drawn last so that they lie over the fills.
                paint.color = color
                paint.alpha = 0x66
                paint.strokeWidth = 1f * context.resources.displayMetrics.density
                canvas.drawLine(left, plotBottom, right, plotBottom, paint)
                canvas.drawLine(left, plotBottom, left, top, paint)

                // A 3dp line runs from the top padding to 5dp below the road strip, with a 4dp dot
                // at its top.
                progress?.let { progress ->
                    paint.alpha = 0xFF
                    paint.style = Paint.Style.STROKE
                    paint.strokeWidth = 3f * resources.displayMetrics.density
                    val progressX =
                        left + width * progress.coerceAtLeast(0f).coerceAtMost(1f)
                    canvas.drawLine(
                        progressX,
                        paddingTop.toFloat(),
                        progressX,
                        5f * context.resources.displayMetrics.density + plotBottom + roadHeight,
                        paint
                    )
                    paint.style = Paint.Style.FILL
                    canvas.drawCircle(
                        progressX,
                        paddingTop.toFloat(),
                        4f * context.resources.displayMetrics.density,
                        paint
                    )
                }
            }
        }
    }

    /**
     * The local names shadow the parameters but hold final pixel sizes, not measure specs.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val desiredWidth = suggestedMinimumWidth + paddingLeft + paddingRight
        val desiredHeight = suggestedMinimumHeight + paddingTop + paddingBottom

        val widthMeasureSpec = measureDimension(desiredWidth, widthMeasureSpec)
        val heightMeasureSpec = measureDimension(desiredHeight, heightMeasureSpec)

        setMeasuredDimension(widthMeasureSpec, heightMeasureSpec)
    }

    // Fills the area below one profile segment, coloured by its gradient.
    private fun fillProfile(
        canvas: Canvas,
        previousElevation: Float,
        nextElevation: Float,
        startX: Float,
        startY: Float,
        endX: Float,
        endY: Float,
        baseY: Float
    ) {
        // The colour comes from levelColor using both elevations and the sample interval. The path
        // is a closed quadrilateral from the baseline up to the segment and back down, and it is
        // reset so the next segment starts empty.
        paint.color = levelColor(previousElevation, nextElevation, elevationInterval)
        path.moveTo(startX, baseY)
        path.lineTo(startX, startY)
        path.lineTo(endX, endY)
        path.lineTo(endX, baseY)
        path.close()
        canvas.drawPath(path, paint)
        path.reset()
    }
}
