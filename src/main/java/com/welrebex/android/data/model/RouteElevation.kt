/*
 * Holds a route's elevation profile as an encoded string plus optional summary figures, and
 * derives point elevations, extremes, ascent, descent and values at a fractional position along
 * the route. The point list is decoded on first read of elevations and cached in a field that is
 * not parcelled, and minOrNull and maxOrNull reuse that list and cache their own results. Every
 * ratio-based method maps a ratio to an index by truncating lastIndex times ratio.
 */
package com.welrebex.android.data.model

import android.os.Parcelable
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import app.di2.RuntimeMarker
import app.util.decodeDeltas
import kotlin.math.abs
import kotlin.math.roundToLong

@Parcelize
data class RouteElevation(val fullEncoded: String? = null,
                          val ascent: Long? = null,
                          val descent: Long? = null,
                          val min: Long? = null,
                          val max: Long? = null,
                          val source: RouteElevationSource? = null,
                          val barometricCorrection: Int? = null,
                          val interval: Int? = null) : Parcelable {

    /**
     * Stays null until elevations is first read; a null or empty fullEncoded caches an empty list,
     * so decoding is not retried.
     */
    @IgnoredOnParcel
    @field:RuntimeMarker
    private var _elevations: List<Long>? = null
    @IgnoredOnParcel
    val elevations: List<Long> get() = _elevations ?:
    (fullEncoded?.decodeDeltas() ?: listOf()).also { _elevations = it }

    /**
     * Seeded from min, so a supplied min wins over the computed one; an empty list leaves it null
     * and nothing is cached.
     */
    @IgnoredOnParcel
    @field:RuntimeMarker
    private var _minOrNull: Long? = min
    @IgnoredOnParcel
    val minOrNull: Long? get() = _minOrNull ?: elevations.minOrNull()?.apply { _minOrNull = this }

    @IgnoredOnParcel
    @field:RuntimeMarker
    private var _maxOrNull: Long? = max
    @IgnoredOnParcel
    val maxOrNull: Long? get() = _maxOrNull ?: elevations.maxOrNull()?.apply { _maxOrNull = this }

    // Sums the uphill runs; runs below 10 are ignored
    @IgnoredOnParcel
    val ascentOrEstimated: Double get() = ascent?.toDouble() ?: try {
        // No points gives NaN rather than 0, so a missing profile differs from a flat one; a
        // single point gives 0.0.
        if (elevations.isEmpty()) {
            Double.NaN
        } else {
            val climbs = mutableListOf<Long>()
            var climb = 0L
            // Flat steps extend a climb; for 100,105,112,110,130 the diffs 5,7,-2,20 give runs 12
            // and 20, so 32.
            for (diff in elevations.windowed(2) { it[1] - it[0] }) {
                if (diff >= 0) {
                    climb += diff
                } else {
                    if (climb >= 10) climbs.add(climb)
                    climb = 0L
                }
            }
            // Flushes a climb still open when the profile ends on an uphill.
            if (climb >= 10) climbs.add(climb)
            climbs.sum().toDouble()
        }
    } catch (e: Exception) {
        Double.NaN
    }

    // Sums the downhill runs; runs below 10 are ignored
    @IgnoredOnParcel
    val descentOrEstimated: Double get() = descent?.toDouble() ?: try {
        if (elevations.isEmpty()) {
            Double.NaN
        } else {
            val drops = mutableListOf<Long>()
            var drop = 0L
            for (diff in elevations.windowed(2) { it[1] - it[0] }) {
                // Here a flat step ends a drop, whereas in ascentOrEstimated a flat step extends a
                // climb.
                if (diff < 0) {
                    drop += abs(diff)
                } else {
                    if (drop >= 10) drops.add(drop)
                    drop = 0L
                }
            }
            if (drop >= 10) drops.add(drop)
            drops.sum().toDouble()
        }
    } catch (e: Exception) {
        Double.NaN
    }

    /**
     * With 5 points and ratio 0.6 the index is 2; an index outside the list gives 0.
     */
    fun getElevationAtRatio(ratio: Float): Long = elevations.getOrNull((elevations.lastIndex * ratio).toInt()) ?: 0L

    fun getElevationGainUntil(ratio: Float): Long {
        var gain = 0.0
        // subList ends before the ratio index, so ratio 1.0 over 5 points sums the steps among the
        // first 4 points only; no minimum run applies here.
        elevations.subList(0, (elevations.lastIndex * ratio).toInt()).zipWithNext { a, b ->
            val diff = b.toDouble() - a
            if (diff >= 0) gain += diff
        }
        return gain.roundToLong()
    }

    fun getElevationLossUntil(ratio: Float): Long {
        var loss = 0.0
        elevations.subList(0, (elevations.lastIndex * ratio).toInt()).zipWithNext { a, b ->
            val diff = b.toDouble() - a
            if (diff <= 0) loss += abs(diff)
        }
        return loss.roundToLong()
    }

    /**
     * Slope is the rise from the previous point divided by interval, e.g. 100 to 106 with interval
     * 20 gives 0.3; index 0, no points or no interval give 0.
     */
    fun getSlopeAtRatio(ratio: Float): Float {
        val i = (elevations.lastIndex * ratio).toInt()
        return when (val e1 = elevations.getOrNull(i)) {
            null -> 0f
            else -> when (val e2 = elevations.getOrNull(i - 1)) {
                null -> 0f
                else -> when (val iv = interval) {
                    null -> 0f
                    else -> (e1 - e2).toFloat() / iv
                }
            }
        }
    }
}
