/*
 * Summarises how a path's length splits across five optional road categories. Each category's
 * elements rows hold path point indices in slots 0 and 1, and start and end offsets in slots 2 and
 * 3 on the same scale as total. Totals, shares and merged ranges are computed on first read and
 * kept in private fields, so they assume the constructor values never change. The nested creator
 * and writeToParcel move the five categories through a Parcel in one fixed order.
 */
package com.welrebex.android.data.remote

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point

@Keep
data class RoadClasses(
    val orRoad: RoadClass? = null,
    val track: RoadClass? = null,
    val path: RoadClass? = null,
    val cycleway: RoadClass? = null,
    val undefined: RoadClass? = null
): Parcelable {
    /**
     * These caches sit in the class body, so equals, hashCode, copy and the parcel leave them out;
     * a copy or an unparcelled instance computes them again.
     */
    private var _total: Long? = null
    private var _hasData: Boolean? = null

    /**
     * Sums the five category totals, counting a missing one as 0; for example, orRoad 300 and path
     * 700 give 1000.
     */
    val total: Long
        get() = _total ?: (
                (orRoad?.total ?: 0)
                        + (track?.total ?: 0)
                        + (path?.total ?: 0)
                        + (cycleway?.total ?: 0)
                        + (undefined?.total ?: 0)
                ).also { _total = it }

    private var _orRoadRatio: Float? = null
    /**
     * Share of total in orRoad. It is 0 when total is 0 or the category is missing, which avoids
     * dividing by zero; with the numbers above it is 0.3. The four ratios below work the same way.
     */
    val orRoadRatio: Float
        get() = _orRoadRatio ?: (
                if (total > 0 && orRoad != null) orRoad.total.toFloat() / total
                else 0f
                ).also { _orRoadRatio = it }

    private var _trackRatio: Float? = null
    val trackRatio: Float
        get() = _trackRatio ?: (
                if (total > 0 && track != null) track.total.toFloat() / total
                else 0f
                ).also { _trackRatio = it }

    private var _pathRatio: Float? = null
    val pathRatio: Float
        get() = _pathRatio ?: (
                if (total > 0 && path != null) path.total.toFloat() / total
                else 0f
                ).also { _pathRatio = it }

    private var _cyclewayRatio: Float? = null
    val cyclewayRatio: Float
        get() = _cyclewayRatio ?: (
                if (total > 0 && cycleway != null) cycleway.total.toFloat() / total
                else 0f
                ).also { _cyclewayRatio = it }

    private var _undefinedRatio: Float? = null
    val undefinedRatio: Float
        get() = _undefinedRatio ?: (
                if (total > 0 && undefined != null) undefined.total.toFloat() / total
                else 0f
                ).also { _undefinedRatio = it }

    /**
     * Scales ratio by total to an offset, then checks categories in the order orRoad, track, path,
     * cycleway, undefined. It returns the first whose row covers that offset between slots 2 and 3
     * inclusive, so a shared boundary goes to the earlier category. With total 1000, ratio 0.45
     * looks for 450; null means no row covers it.
     */
    fun getRoadClassAtRatio(ratio: Float): String? {
        val index = total * ratio
        orRoad?.also {
            it.elements?.forEach { indices ->
                if (indices[2] <= index && indices[3] >= index)
                    return "orRoad"
            }
        }
        track?.also {
            it.elements?.forEach { indices ->
                if (indices[2] <= index && indices[3] >= index)
                    return "track"
            }
        }
        path?.also {
            it.elements?.forEach { indices ->
                if (indices[2] <= index && indices[3] >= index)
                    return "path"
            }
        }
        cycleway?.also {
            it.elements?.forEach { indices ->
                if (indices[2] <= index && indices[3] >= index)
                    return "cycleway"
            }
        }
        undefined?.also {
            it.elements?.forEach { indices ->
                if (indices[2] <= index && indices[3] >= index)
                    return "undefined"
            }
        }
        return null
    }

    /**
     * True when any category is present, even one whose total is 0.
     */
    val hasData: Boolean
        get() = _hasData ?: (orRoad != null || track != null || path != null || cycleway != null || undefined != null)
                    .also { _hasData = it }

    private var _orRoadElementRatios: List<Pair<Float, Float>>? = null
    /**
     * Merged ranges of orRoad as fractions of total, or empty when the category or its elements
     * are missing; the other four lists are built the same way.
     */
    val orRoadElementRatios: List<Pair<Float, Float>>
        get() = _orRoadElementRatios
                ?: (orRoad?.elements?.let { getAsRatios(it) } ?: emptyList()).also { _orRoadElementRatios = it }

    private var _trackElementRatios: List<Pair<Float, Float>>? = null
    val trackElementRatios: List<Pair<Float, Float>>
        get() = _trackElementRatios
                ?: (track?.elements?.let { getAsRatios(it) } ?: emptyList()).also { _trackElementRatios = it }

    private var _pathElementRatios: List<Pair<Float, Float>>? = null
    val pathElementRatios: List<Pair<Float, Float>>
        get() = _pathElementRatios
                ?: (path?.elements?.let { getAsRatios(it) } ?: emptyList()).also { _pathElementRatios = it }

    private var _cyclewayElementRatios: List<Pair<Float, Float>>? = null
    val cyclewayElementRatios: List<Pair<Float, Float>>
        get() = _cyclewayElementRatios
                ?: (cycleway?.elements?.let { getAsRatios(it) } ?: emptyList()).also { _cyclewayElementRatios = it }

    private var _undefinedElementRatios: List<Pair<Float, Float>>? = null
    val undefinedElementRatios: List<Pair<Float, Float>>
        get() = _undefinedElementRatios
                ?: (undefined?.elements?.let { getAsRatios(it) } ?: emptyList()).also { _undefinedElementRatios = it }

    // Joins contiguous segments, keeps the last (joined) pair for each start and maps it to ratios of the total
    private fun getAsRatios(ls: Array<LongArray>): List<Pair<Float, Float>> =
        ls.runningFold(0L to 0L) { acc, longs ->
            if (acc.second == longs[2])
                // A row that starts where the running range ends extends that range and keeps its
                // start; any gap opens a new range.
                acc.first to longs[3]
            else longs[2] to longs[3]
        }.toMutableList().also {
            // Drops the (0, 0) seed that runningFold puts first. Rows with offsets 0-10, 10-25 and
            // 40-50 fold to (0,10), (0,25), (40,50); keeping the last pair per start leaves
            // (0,25), (40,50), which with total 100 become (0.0,0.25), (0.4,0.5).
            it.removeFirst()
        }.reversed().distinctBy { it.first }.reversed().map {
            (it.first.toFloat() / total) to (it.second.toFloat() / total)
        }

    companion object {
        /**
         * Makes one LineString per row from the slice of path between the point indices in slots 0
         * and 1, clamping the end to the last point. A row whose start is at or past the last
         * point adds nothing, so the list can be shorter than laneTypeData; with 5 points, row 2-9
         * gives points 2 to 4 and row 4-6 is skipped.
         */
        fun buildSegments(laneTypeData: Array<LongArray>, path: List<Point>): List<LineString> =
            mutableListOf<LineString>().apply {
                laneTypeData.forEach {
                    val start = it[0].toInt()
                    val end = it[1].toInt().coerceAtMost(path.lastIndex)
                    (if (start < path.lastIndex) LineString.fromLngLats(path.slice(start..end)) else null)
                        ?.also { seg -> add(seg) }
                }
            }

        @JvmField val CREATOR: Parcelable.Creator<RoadClasses> = RoadClassesCreator()
    }

    class RoadClassesCreator : Parcelable.Creator<RoadClasses> {
        /**
         * Reads a 0/1 presence flag before each category, in the same order writeToParcel writes
         * them; a change to one order must be made in the other too.
         */
        override fun createFromParcel(parcel: Parcel): RoadClasses =
            parcel.run {
                RoadClasses(
                    if (readInt() == 0) null else RoadClass.CREATOR.createFromParcel(parcel),
                    if (readInt() == 0) null else RoadClass.CREATOR.createFromParcel(parcel),
                    if (readInt() == 0) null else RoadClass.CREATOR.createFromParcel(parcel),
                    if (readInt() == 0) null else RoadClass.CREATOR.createFromParcel(parcel),
                    if (readInt() == 0) null else RoadClass.CREATOR.createFromParcel(parcel)
                )
            }

        override fun newArray(size: Int): Array<RoadClasses?> =
            arrayOfNulls(size)
    }

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        with(out) {
            // A 0 flag marks a missing category; a 1 is followed by that RoadClass's own parcel
            // data.
            if (orRoad == null) writeInt(0)
            else {
                writeInt(1)
                orRoad.writeToParcel(out, flags)
            }
            if (track == null) writeInt(0)
            else {
                writeInt(1)
                track.writeToParcel(out, flags)
            }
            if (path == null) writeInt(0)
            else {
                writeInt(1)
                path.writeToParcel(out, flags)
            }
            if (cycleway == null) writeInt(0)
            else {
                writeInt(1)
                cycleway.writeToParcel(out, flags)
            }
            if (undefined == null) writeInt(0)
            else {
                writeInt(1)
                undefined.writeToParcel(out, flags)
            }
        }
    }
}
